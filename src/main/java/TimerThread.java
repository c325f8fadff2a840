/**
 * Thread holding the TennisCanvas passed in; overrides no Thread methods.
 */
final class TimerThread extends Thread {
   private final TennisCanvas game;

   TimerThread(TennisCanvas game) {
      this.game = game;
   }
}
