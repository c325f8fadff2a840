import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitFont {
  private Image[] fonts;
  private Image smallDigits;
  private Image largeDigits;
  private String smallDigitChars;
  private String largeDigitChars;

  // Builds a byte table that is never kept.
  static {
    (new byte[1][])[0] = new byte[]{3, 7, 9, 8, 12, 11, 4, 4, 5, 6, 8, 4, 5, 3, 6, 9, 7, 8, 9, 9, 9, 7, 7, 7, 8, 4, 3, 9, 9, 9, 9, 15, 12, 10, 10, 11, 10, 9, 11, 10, 3, 9, 11, 9, 12, 11, 12, 10, 12, 11, 11, 10, 10, 9, 15, 11, 12, 10, 5, 6, 5, 8, 10, 4, 8, 9, 9, 9, 9, 7, 9, 8, 3, 5, 9, 4, 12, 8, 9, 9, 9, 6, 8, 6, 8, 9, 14, 9, 9, 9, 7, 2, 7, 9, 0, 0};

  }

  public DigitFont() {
    this.smallDigitChars = "0123456789";
    this.largeDigitChars = "0123456789-";
    byte[] sizes = new byte[]{(byte) 23, (byte) 25};

    try {
      this.fonts = new Image[1];
      this.fonts[0] = Image.createImage("/res/drawstring/font0.png");
      this.smallDigits = Image.createImage("/res/drawstring/fonts2.png");
      this.largeDigits = Image.createImage("/res/drawstring/fonts3.png");
    } catch (Exception e) {
      ;
    }

  }

  public final void drawSmallNumber(String text, Graphics g, int x, int y, int flags) {
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipW = g.getClipWidth();
    int oldClipH = g.getClipHeight();
    int count = 0;
    int numLen = text.length();
    int centerX = x - (numLen * 12 >> 1);

    for(byte i = 0; i < numLen; ++i) {
      int digitIndex;
      if ((digitIndex = this.smallDigitChars.indexOf(text.charAt(i))) >= 0) {
        g.setClip(centerX, y, 13, 13);
        g.drawImage(this.smallDigits, centerX - digitIndex * 13, y, 20);
        centerX += 13;
      }
    }

    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
  }

  public final void drawLargeNumber(String text, Graphics g, int x, int y, int flags) {
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipW = g.getClipWidth();
    int oldClipH = g.getClipHeight();
    int count = 0;
    int length = text.length();

    for(byte i = 0; i < length; ++i) {
      int digitIndex;
      if ((digitIndex = this.largeDigitChars.indexOf(text.charAt(i))) >= 0) {
        g.setClip(x, y, 26, 26);
        g.drawImage(this.largeDigits, x - digitIndex * 26, y, 20);
        x += 26;
      }
    }

    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
  }
}
