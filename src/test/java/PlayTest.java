/*
 * Tests level 1 play through the shared game host: the opening board, a slide, fall and blast, and
 * moves that change nothing. It also covers reset, skipping levels with wrap-around, leaving to
 * the menu and continuing, and the pause caused by another screen. Each test first starts a fresh
 * level 1 through newGame and compares boards read by reflection. LevelEndTest reuses LEVEL_1 as
 * the board expected after a replay.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

/** Play, move, reset, skip, home and continue, and pause, on level 1. */
public class PlayTest {
  /**
   * Level 1 start board, coded as in GameHost.board (1 a ball, 2 an empty cell, 0 a wall).
   */
  static final int[][] LEVEL_1 = {
    {1, 1, 1, 2, 2, 2, 1},
    {0, 0, 0, 2, 2, 2, 0},
    {0, 0, 0, 2, 2, 2, 0},
    {0, 0, 0, 2, 2, 1, 0},
    {0, 1, 1, 1, 2, 1, 0}};

  TennisCanvas game;

  @Before
  public void startLevelOne() throws Exception {
    this.game = GameHost.start();
    GameHost.newGame();
  }

  @Test
  public void playOpensLevelOne() throws Exception {
    assertEquals(1, this.game.screenState);
    assertEquals(1, this.game.level);
    assertEquals(0, this.game.score);
    assertArrayEquals(LEVEL_1, GameHost.board());
  }

  @Test
  public void greenBallSlidesFallsAndBlastsWithItsPartner() throws Exception {
    // The ball at (3,5) slides into (3,4), falls into the empty cell (4,4) beside the ball at
    // (4,3), and both blast for 20 points.
    GameHost.move(3, 5, -1);
    int[][] board = GameHost.board();
    assertEquals(2, board[3][5]);
    assertEquals(2, board[4][4]);
    assertEquals(2, board[4][3]);
    assertEquals(20, this.game.score);
  }

  @Test
  public void dragIntoAWallOrOffTheEdgeMovesNothing() throws Exception {
    // One drag runs into the wall at (4,0). The other leaves the seven columns on the right.
    GameHost.move(4, 1, -1);
    GameHost.move(0, 6, 1);
    assertArrayEquals(LEVEL_1, GameHost.board());
    assertEquals(0, this.game.score);
  }

  @Test
  public void resetStartsTheLevelAgain() throws Exception {
    GameHost.move(3, 5, -1);
    // A tap near the left edge at mid-height starts the level again, and settle waits for the
    // rebuilt board to come to rest.
    GameHost.tap(10, 120);
    GameHost.settle();
    assertArrayEquals(LEVEL_1, GameHost.board());
    assertEquals(0, this.game.score);
  }

  @Test
  public void topRightCornerSkipsALevelAndWrapsAfterTen() throws Exception {
    for (int level = 2; level <= 10; ++level) {
      // Each tap in the top-right corner goes up one level. Level 10 has a 6-by-9 board, and the
      // tap after it returns to level 1.
      GameHost.tap(395, 5);
      assertEquals(level, this.game.level);
    }
    assertEquals(6, GameHost.board().length);
    assertEquals(9, GameHost.board()[0].length);
    GameHost.tap(395, 5);
    assertEquals(1, this.game.level);
    assertArrayEquals(LEVEL_1, GameHost.board());
  }

  @Test
  public void homeThenContinueGoesBackToTheSameBoard() throws Exception {
    GameHost.move(3, 5, -1);
    int[][] board = GameHost.board();
    // Leaving play shows the compact menu, which has a continue button.
    GameHost.tap(this.game.menu.homeButton);
    assertEquals(0, this.game.screenState);
    assertTrue(this.game.menu.compact);
    GameHost.tap(this.game.menu.continueButton);
    assertEquals(1, this.game.screenState);
    assertEquals(20, this.game.score);
    assertArrayEquals(board, GameHost.board());
  }

  @Test
  public void anotherScreenPausesToTheMenuAndTheGameRunsOnAfter() throws Exception {
    Display display = MidletClass.instance.display;
    // Putting a Form on the display hides the canvas. The test expects this to switch the game to
    // the menu state.
    display.setCurrent(new Form("call"));
    GameHost.waitFor("hideNotify", new GameHost.Condition() {
      public boolean holds() {
        return PlayTest.this.game.screenState == 0;
      }
    }, 3000);
    assertEquals(1, this.game.menu.screen);
    assertTrue(this.game.menu.compact);
    Thread.sleep(1500);
    display.setCurrent(this.game);
    GameHost.waitFor("the canvas again", new GameHost.Condition() {
      public boolean holds() {
        return PlayTest.this.game.isShown();
      }
    }, 3000);
    GameHost.tap(this.game.menu.continueButton);
    GameHost.waitFor("the game thread to run", new GameHost.Condition() {
      public boolean holds() {
        // A frame count above 5 shows that the game loop is running again after continue.
        return PlayTest.this.game.frameCounter > 5;
      }
    }, 3000);
    assertEquals(1, this.game.screenState);
  }
}
