/*
 * Checks that choosing exit writes the sound and vibration settings to the record store and then
 * ends the MIDlet. It turns vibration off, returns to the main menu and deletes the store, so any
 * record found afterwards comes from the exit path.
 */
import static org.junit.Assert.assertArrayEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
    TennisCanvas game = GameHost.start();
    GameHost.tap(game.menu.optionButton);
    GameHost.tap(game.menu.vibrateOnButton);
    GameHost.key(-7);
    // Without this delete, the record written by the vibrate tap would already hold the expected
    // values and hide whether exit saves anything.
    RecordStore.deleteRecordStore("TennisSettings");
    GameHost.tap(game.menu.exitButton);
    GameHost.waitFor("the MIDlet to end", new GameHost.Condition() {
      public boolean holds() {
        return MIDletBridge.getMIDletContext(MidletClass.instance) == null;
      }
    }, 3000);
    assertArrayEquals(new boolean[] {true, false}, GameHost.savedSettings());
  }
}
