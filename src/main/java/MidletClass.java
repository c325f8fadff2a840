/*
 * Serves as the MIDlet entry point: the constructor stores the instance in a static field, and the
 * first startApp creates the TennisCanvas and shows it. quit calls destroyApp and then
 * notifyDestroyed to end the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletClass extends MIDlet {
  private TennisCanvas game;

  Display display;
  static MidletClass instance;

  public MidletClass() {
    instance = this;
  }

  public void startApp() {
    // startApp runs again after a pause, and this guard keeps the same canvas and its state.
    if (this.game == null) {
        this.game = new TennisCanvas(instance);
    }
    this.display = Display.getDisplay(instance);
    this.display.setCurrent(game);
  }

  public void destroyApp(boolean unconditional) {}

  protected void pauseApp() {}

  public void quit() {
    this.destroyApp(true);
    this.notifyDestroyed();
  }
}
