/*
 * Models a clickable on-screen button whose byte state, 0 up and 1 held, both drives press/release
 * handling and picks which entry of images or colors paint draws. A touch goes through pressed,
 * which hit-tests the point and latches state 1, then released, which re-tests the release point
 * through pressed and reports a click only if it still lands on the button. Buttons with an images
 * array paint the image for the current state; buttons whose images is null paint an optional
 * filled rectangle and a text label.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {
  int x;
  int y;
  int width;
  int height;
  int colorId;
  int gridX;
  int gridY;
  int frame;
  boolean enabled;
  /**
   * Must stay 0 or 1, because paint uses it directly as an index into images and colors.
   */
  byte state;
  private byte kind;
  Image[] images;
  private Sprite hitSprite;
  int[] colors;
  String label;
  private int mapIndex;
  int labelX;
  int labelY;
  /**
   * Shared by the size and image constructors to give each button a distinct default label such as
   * "button3"; being a byte, it wraps to -128 after 127.
   */
  private static byte buttonCount = 0;
  /**
   * Y coordinate of the most recent press that hit the button.
   */
  int pressY;

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public Button() {
    this.frame = 0;
    this.enabled = false;
    this.state = 0;
    this.kind = 1;
    this.colors = new int[]{0, 16711680};
    this.label = "button";
    this.mapIndex = 0;
    this.images = new Image[2];
  }

  /**
   * images is never assigned here, so it stays null and paint takes the label path; with both
   * colors set to -1 no fill is drawn, only the label 5 px right of x.
   */
  public Button(int x, int y, int width, int height, int color, int pressedColor) {
    this.frame = 0;
    this.enabled = false;
    this.state = 0;
    this.kind = 1;
    this.colors = new int[]{0, 16711680};
    this.label = "button";
    this.mapIndex = 0;
    this.x = x;
    this.y = 80;
    this.width = width;
    this.height = 120;
    this.colors[0] = -1;
    this.colors[1] = -1;
    this.kind = 1;
    ++buttonCount;
    this.label = new StringBuffer().append("button").append(buttonCount).toString();
    this.labelX = x + 5;
    this.labelY = 85;
  }

  public Button(int x, int y, String firstPath, String secPath) {
    this.frame = 0;
    this.enabled = false;
    this.state = 0;
    this.kind = 1;
    this.colors = new int[]{0, 16711680};
    this.label = "button";
    this.mapIndex = 0;
    this.x = x;
    this.y = y;
    if (this.images == null) {
      this.images = new Image[2];
    }

    try {
      // A failed load is swallowed and leaves this slot null.
      this.images[0] = Image.createImage(firstPath);
    } catch (Exception e) {
      ;
    }

    try {
      this.images[1] = Image.createImage(secPath);
    } catch (Exception e) {
      ;
    }

    // A missing held-state image falls back to the normal one, so paint has something to draw in
    // both states when either file loaded.
    if (this.images[1] == null && this.images[0] != null) {
      this.images[1] = this.images[0];
    }

    // Size comes from the first image that loaded; if both failed, width and height stay 0 and the
    // rectangle hit test can never succeed.
    if (this.images[0] != null) {
      this.width = this.images[0].getWidth();
      this.height = this.images[0].getHeight();
    } else if (this.images[1] != null) {
      this.width = this.images[1].getWidth();
      this.height = this.images[1].getHeight();
    }

    this.kind = 1;
    ++buttonCount;
    this.label = new StringBuffer().append("button").append(buttonCount).toString();
  }

  /**
   * Same as the path constructor but takes images that are already loaded, and also records
   * colorId.
   */
  public Button(int x, int y, Image firstImg, Image secImg, int colorId, boolean leftHanded, boolean growth) {
    this.frame = 0;
    this.enabled = false;
    this.state = 0;
    this.kind = 1;
    this.colors = new int[]{0, 16711680};
    this.label = "button";
    this.mapIndex = 0;
    this.x = x;
    this.y = y;
    this.colorId = colorId;

    if (this.images == null) {
      this.images = new Image[2];
    }

    try {
      this.images[0] = firstImg;
    } catch (Exception e) {
      ;
    }

    try {
      this.images[1] = secImg;
    } catch (Exception e) {
      ;
    }

    if (this.images[1] == null && this.images[0] != null) {
      this.images[1] = this.images[0];
    }

    if (this.images[0] != null) {
      this.width = this.images[0].getWidth();
      this.height = this.images[0].getHeight();
    } else if (this.images[1] != null) {
      this.width = this.images[1].getWidth();
      this.height = this.images[1].getHeight();
    }

    this.kind = 1;
    ++buttonCount;
    this.label = new StringBuffer().append("button").append(buttonCount).toString();
  }

  /**
   * Only a button that is up can be pressed; returns whether the point hit and, on a hit, latches
   * state 1 and records the y.
   */
  public final boolean pressed(int x, int y) {
    boolean hit = false;
    if (this.state == 0) {
      boolean inside;
      if (this.kind == 2 && this.images != null) {
        if (this.hitSprite == null) {
          // The 2x2 probe sprite is created once on first use and then only moved, so later
          // presses allocate nothing.
          this.hitSprite = new Sprite(Image.createImage(2, 2));
        }

        this.hitSprite.setPosition(x, y);
        // With pixelLevel false this compares bounding boxes: the probe at the touch point against
        // the image placed at the button's x and y.
        inside = this.images[0] != null ? this.hitSprite.collidesWith(this.images[0], this.x, this.y, false) : this.hitSprite.collidesWith(this.images[1], this.x, this.y, false);
      } else {
        // Edges are exclusive: a button at x 10 with width 20 accepts x 11 to 29 only.
        inside = x > this.x && x < this.x + this.width && y > this.y && y < this.y + this.height;
      }

      hit = inside;
      if (inside) {
        this.state = 1;
        this.pressY = y;
      }
    }

    return hit;
  }

  /**
   * State is cleared before calling pressed, because pressed ignores a button that is already
   * held; a release off the button therefore leaves it up and returns false.
   */
  public final boolean released(int x, int y) {
    if (this.state == 1) {
      this.state = 0;
      this.pressed(x, y);
      if (this.state == 1) {
        this.state = 0;
        return true;
      }
    }

    return false;
  }

  public final void paint(Graphics g) {
    if (this.images != null) {
      // A missing image for the current state draws nothing at all.
      if (this.images[this.state] == null) {
        return;
      }

      g.drawImage(this.images[this.state], this.x, this.y, Graphics.TOP | Graphics.LEFT);
    } else {
      // A color of -1 means no background fill; the label is always drawn in black.
      if (this.colors[this.state] != -1) {
        g.setColor(this.colors[this.state]);
        g.fillRect(this.x, this.y, this.width, this.height);
      }

      g.setColor(0);
      g.drawString(this.label, this.labelX, this.labelY, Graphics.TOP | Graphics.LEFT);
    }

  }

  /**
   * Records only the grid cell; images stays null and width and height stay 0.
   */
  public Button(int gridX, int gridY, int mapIndex, boolean enabled) {
    this.frame = 0;
    this.enabled = false;
    this.state = 0;
    this.kind = 1;
    this.colors = new int[]{0, 16711680};
    this.label = "button";
    this.mapIndex = 0;
    this.gridX = gridX;
    this.gridY = gridY;
    this.frame = 0;
    this.enabled = false;
  }
}
