/*
 * Tests the start-up sequence and the main menu, reached by touch and by keypad, along with the
 * option, help and about screens. Because all tests share one game, the setup first returns to the
 * main menu and checks that the game is in its menu state. The option test checks the saved record
 * after each tap. It then overwrites the in-memory flags to show that showNotify reloads them from
 * the store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The start, the first menu by touch and by keypad, options, help and about. */
public class MenuTest {
  TennisCanvas game;
  MenuScreen menu;

  @Before
  public void atTheMainMenu() throws Exception {
    this.game = GameHost.start();
    this.menu = this.game.menu;
    // An earlier test may have left a submenu open, and key -7 is what returns from one to the
    // main menu.
    if (this.menu.screen != 1) {
      GameHost.key(-7);
    }
    assertEquals(0, this.game.screenState);
    assertEquals(1, this.menu.screen);
  }

  @Test
  public void startShowsTheLogoThenTheFullMenu() {
    assertTrue(GameHost.logoFirst);
    assertFalse(this.menu.compact);
  }

  @Test
  public void keypadSelectsOpensAndGoesBack() throws Exception {
    // A tap at the top-left corner comes before each key run. After it, key 56 gives selection 1,
    // and key 50 gives 5.
    GameHost.tap(5, 5);
    GameHost.key(56);
    assertEquals(1, this.menu.selected);
    GameHost.tap(5, 5);
    GameHost.key(50);
    assertEquals(5, this.menu.selected);
    GameHost.key(56);
    assertEquals(1, this.menu.selected);
    GameHost.key(56);
    // Key 53 opens the selected entry. From selection 2, this opens screen 2, the options.
    GameHost.key(53);
    assertEquals(2, this.menu.screen);
    GameHost.key(-7);
    assertEquals(1, this.menu.screen);
  }

  @Test
  public void optionsAreSavedAndReadBackByShowNotify() throws Exception {
    GameHost.tap(this.menu.optionButton);
    assertEquals(2, this.menu.screen);
    GameHost.tap(this.menu.soundOnButton);
    GameHost.tap(this.menu.vibrateOnButton);
    assertFalse(this.menu.soundOn);
    assertFalse(this.menu.vibrateOn);
    assertArrayEquals(new boolean[] {false, false}, GameHost.savedSettings());
    // The flags are set to the opposite of the stored values, so the assertions below can only
    // pass if showNotify reads the record back.
    this.menu.soundOn = true;
    this.menu.vibrateOn = true;
    this.game.showNotify();
    assertFalse(this.menu.soundOn);
    assertFalse(this.menu.vibrateOn);
    // Tapping soundOffButton sets soundOn back to true.
    GameHost.tap(this.menu.soundOffButton);
    assertTrue(this.menu.soundOn);
    GameHost.tap(this.menu.homeButton);
    assertEquals(1, this.menu.screen);
  }

  @Test
  public void helpScrollsAtMostThirtyPixels() throws Exception {
    GameHost.tap(this.menu.helpButton);
    assertEquals(3, this.menu.screen);
    Button panel = this.menu.helpPanel;
    assertEquals(panel.y, panel.labelY);
    // The label offset follows the drag only between 30 pixels above panel.y and panel.y. The
    // 100-pixel upward drag stops at -30, and dragging back down stops at 0.
    this.game.pointerPressed(200, 190);
    this.game.pointerDragged(200, 150);
    this.game.pointerDragged(200, 90);
    assertEquals(panel.y - 30, panel.labelY);
    this.game.pointerDragged(200, 180);
    assertEquals(panel.y, panel.labelY);
    this.game.pointerReleased(200, 180);
    GameHost.tap(this.menu.homeButton);
    assertEquals(1, this.menu.screen);
  }

  @Test
  public void aboutOpensAndHomeGoesBack() throws Exception {
    GameHost.tap(this.menu.aboutButton);
    assertEquals(4, this.menu.screen);
    GameHost.tap(this.menu.homeButton);
    assertEquals(1, this.menu.screen);
  }
}
