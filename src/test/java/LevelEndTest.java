import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Winning and losing level 1, and the blast rules that the two lines of moves go through. */
public class LevelEndTest {
  // row, column, direction; the score after the move
  static final int[][] WIN = {
    {3, 5, -1, 20}, // horizontal pair on the bottom row
    {0, 2, 1, 40}, // falls four rows beside its partner
    {0, 6, -1, 40},
    {0, 1, 1, 40},
    {0, 2, 1, 40},
    {4, 3, 1, 40}, // diagonal neighbours do not blast
    {3, 5, -1, 60}, // vertical pair standing on the bottom row
    {4, 1, 1, 60},
    {4, 5, -1, 60},
    {0, 0, 1, 60},
    {0, 1, 1, 60},
    {0, 2, 1, 90}}; // three in a row at once
  /**
   * The first seven moves match WIN; the last three leave single balls behind.
   */
  static final int[][] LOSE = {
    {3, 5, -1, 20}, {0, 2, 1, 40}, {0, 6, -1, 40}, {0, 1, 1, 40}, {0, 2, 1, 40}, {4, 3, 1, 40}, {3, 5, -1, 60},
    {4, 5, -1, 60}, {4, 4, -1, 60}, {4, 3, -1, 80}};

  TennisCanvas game;

  @Before
  public void startLevelOne() throws Exception {
    this.game = GameHost.start();
    GameHost.newGame();
  }

  /**
   * The score is checked after every move, so a wrong blast fails at the first move that differs.
   */
  void play(int[][] moves, int from, int to) throws Exception {
    for (int i = from; i < to; ++i) {
      GameHost.move(moves[i][0], moves[i][1], moves[i][2]);
      assertEquals("score after move " + (i + 1), moves[i][3], this.game.score);
    }
  }

  void waitForLevelEnd() throws Exception {
    GameHost.waitFor("the level-end screen", new GameHost.Condition() {
      public boolean holds() {
        return LevelEndTest.this.game.screenState == 3;
      }
    }, 5000);
  }

  @Test
  public void clearingEveryBallWinsAndNextPlaysLevelTwo() throws Exception {
    play(WIN, 0, WIN.length);
    waitForLevelEnd();
    assertEquals(90, this.game.score);
    // The same point is tapped after a win and after a loss; here it must start level 2 and keep
    // the score.
    GameHost.tap(200, 165);
    assertEquals(1, this.game.screenState);
    assertEquals(2, this.game.level);
    assertEquals(90, this.game.score);
    // Level 2 has six rows.
    assertEquals(6, GameHost.board().length);
  }

  @Test
  public void onlyUnpairedColoursLoseAndPlayAgainReplaysTheLevel() throws Exception {
    play(LOSE, 0, LOSE.length - 1);
    // three red balls that do not touch: the level plays on
    Thread.sleep(2500);
    // After 2.5 s the level must still be in play.
    assertEquals(1, this.game.screenState);
    play(LOSE, LOSE.length - 1, LOSE.length);
    waitForLevelEnd();
    assertEquals(1, this.game.level);
    GameHost.tap(200, 165);
    assertEquals(1, this.game.screenState);
    assertEquals(1, this.game.level);
    // Replaying resets the score to 0, while going on to level 2 kept 90.
    assertEquals(0, this.game.score);
    assertArrayEquals(PlayTest.LEVEL_1, GameHost.board());
  }
}
