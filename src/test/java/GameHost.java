/*
 * Runs the game for the tests inside MicroEmulator's headless host and drives it by calling the
 * canvas's touch and key handlers directly. start boots the host once, caches the canvas, and
 * every later call reuses it, so tests share one game and must bring it back to a known screen
 * themselves. waitFor is the polling loop behind each wait. board and field read private canvas
 * state by reflection, settle waits until that state stops changing, and move turns a board cell
 * into screen coordinates for a drag.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/** Starts MidletClass once per JVM in MicroEmulator's Headless host and plays it with taps and keys. */
final class GameHost {
  /**
   * Cached canvas. It stays null until the first start, and every helper except start and waitFor
   * needs it set.
   */
  static TennisCanvas game;
  /**
   * Records whether the canvas first showed menu screen 0 before the main menu. It can only be
   * read at the first start, because later tests never see that screen again.
   */
  static boolean logoFirst;

  interface Condition {
    boolean holds() throws Exception;
  }

  /**
   * Synchronized, so two callers cannot both find game null and start a second host.
   */
  static synchronized TennisCanvas start() throws Exception {
    if (game == null) {
      Thread host = new Thread(new Runnable() {
        public void run() {
          Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "400", "240", "MidletClass"});
        }
      });
      // A daemon thread, so the host's run loop does not keep the JVM alive once the tests end.
      host.setDaemon(true);
      host.start();
      waitFor("the canvas is shown", new Condition() {
        public boolean holds() {
          return MidletClass.instance != null && MidletClass.instance.display != null
              && MidletClass.instance.display.getCurrent() instanceof TennisCanvas;
        }
      }, 10000);
      game = (TennisCanvas) MidletClass.instance.display.getCurrent();
      // Sampled before the wait below, while the first screen may still be up.
      logoFirst = game.menu.screen == 0;
      waitFor("the main menu", new Condition() {
        public boolean holds() {
          return game.menu.screen == 1;
        }
      }, 10000);
    }
    return game;
  }

  /**
   * Polls every 20 ms. The condition is checked before the deadline, so a condition that turns
   * true at the last poll still passes. Any exception from holds ends the wait at once.
   */
  static void waitFor(String what, Condition condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      Thread.sleep(20);
    }
  }

  static void tap(int x, int y) {
    game.pointerPressed(x, y);
    game.pointerReleased(x, y);
  }

  static void tap(Button button) {
    // Taps the button's centre. Integer division rounds down, so a 41-pixel-wide button at x 10 is
    // tapped at x 30.
    tap(button.x + button.width / 2, button.y + button.height / 2);
  }

  /**
   * Returns only once pendingKey is back to 0. This test code never clears it, so the wait relies
   * on the canvas clearing it once the key is handled.
   */
  static void key(int keyCode) throws Exception {
    game.keyPressed(keyCode);
    waitFor("key " + keyCode + " to be handled", new Condition() {
      public boolean holds() {
        return game.pendingKey == 0;
      }
    }, 2000);
  }

  /** From the menu or from play, a new game at level 1. */
  static void newGame() throws Exception {
    if (game.screenState == 1) {
      tap(game.menu.homeButton);
    }
    waitFor("the menu", new Condition() {
      public boolean holds() {
        return game.screenState == 0 && game.menu.screen == 1;
      }
    }, 3000);
    tap(game.menu.playButton);
    waitFor("level 1", new Condition() {
      public boolean holds() throws Exception {
        // Level 1 is recognised by its five-row board as well as by the level number.
        return game.screenState == 1 && game.level == 1 && board().length == 5;
      }
    }, 3000);
    settle();
  }

  /** Sound and vibration as saved in record 1 of TennisSettings. */
  static boolean[] savedSettings() throws Exception {
    // Opened with createIfNecessary false, so this throws if the store has been deleted and not
    // written again.
    RecordStore store = RecordStore.openRecordStore("TennisSettings", false);
    DataInputStream settings = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
    boolean[] saved = {settings.readBoolean(), settings.readBoolean()};
    store.closeRecordStore();
    return saved;
  }

  static Object field(String name) throws Exception {
    Field field = TennisCanvas.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(game);
  }

  /** The board's cells: 1 a ball, 2 an empty cell, 0 a wall. */
  static int[][] board() throws Exception {
    // Rows are cloned so that the snapshot stays fixed while the game thread changes the board.
    int[][] cells = (int[][]) field("tileState");
    int[][] copy = new int[cells.length][];
    for (int i = 0; i < cells.length; ++i) {
      copy[i] = cells[i].clone();
    }
    return copy;
  }

  /** Waits until no ball slides or falls and the board has kept still for a few frames. */
  static void settle() throws Exception {
    // last starts null, so deepEquals fails on the first pass and the still time is measured from
    // a real reading.
    int[][] last = null;
    long stillSince = 0;
    long end = System.currentTimeMillis() + 8000;
    while (System.currentTimeMillis() < end) {
      int[][] now = board();
      boolean moving = (Boolean) field("movingLeft") || (Boolean) field("movingRight");
      for (int i = 0; i + 1 < now.length; ++i) {
        for (int j = 0; j < now[0].length; ++j) {
          // A ball directly above an empty cell counts as falling even between frames in which it
          // has not yet moved.
          moving |= now[i][j] == 1 && now[i + 1][j] == 2;
        }
      }
      if (moving || !Arrays.deepEquals(now, last)) {
        stillSince = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - stillSince > 400) {
        return;
      }
      last = now;
      Thread.sleep(20);
    }
    throw new AssertionError("the board did not settle");
  }

  /** Drags the ball at (row, column) 20 px left (-1) or right (+1), then waits for it to rest. */
  static void move(int row, int column, int direction) throws Exception {
    int[][] cells = board();
    // Centres a board of 38-pixel cells plus a 10-pixel border. For example, 7 columns on a
    // 400-pixel width gives (400 - 276) >> 1 = 62, plus 5, so x = 67. Column 5 is then centred at
    // 67 + 190 + 18 = 275.
    int boardX = ((game.screenWidth - (cells[0].length * 38 + 10)) >> 1) + 5;
    int boardY = ((game.screenHeight - (cells.length * 38 + 10)) >> 1) + 5;
    int x = boardX + column * 38 + 18;
    int y = boardY + row * 38 + 18;
    game.pointerPressed(x, y);
    // Drags in two 10-pixel steps before the release, for a 20-pixel drag in all.
    game.pointerDragged(x + direction * 10, y);
    game.pointerDragged(x + direction * 20, y);
    game.pointerReleased(x + direction * 20, y);
    settle();
  }
}
