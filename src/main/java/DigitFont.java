/*
 * Draws strings of digits with bitmap fonts by clipping one glyph cell at a time out of a
 * horizontal strip image. Each glyph's position in the character string picks its offset in the
 * strip: 13 px cells for the small font and 26 px cells for the large one. Characters not found in
 * the set are skipped without advancing. Both draw methods save the caller's clip rectangle and
 * restore it at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitFont {
  private Image[] fonts;
  private Image smallDigits;
  private Image largeDigits;
  private String smallDigitChars;
  private String largeDigitChars;

  public DigitFont() {
    this.smallDigitChars = "0123456789";
    this.largeDigitChars = "0123456789-";

    // All loads share one try block, so one failure leaves that image and every later one null.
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
    int numLen = text.length();
    // Text is centred by shifting left half of 12 px per character, while each glyph advances 13
    // px; for "123" at x 100 drawing starts at 82 and ends at 121.
    int centerX = x - (numLen * 12 >> 1);

    for(byte i = 0; i < numLen; ++i) {
      int digitIndex;
      if ((digitIndex = this.smallDigitChars.indexOf(text.charAt(i))) >= 0) {
        // Clipping to one 13 px cell and shifting the strip left by index times 13 shows only the
        // wanted glyph; '4' draws the strip at centerX minus 52.
        g.setClip(centerX, y, 13, 13);
        g.drawImage(this.smallDigits, centerX - digitIndex * 13, y, Graphics.TOP | Graphics.LEFT);
        centerX += 13;
      }
    }

    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
  }

  /**
   * Left-aligned at x; the large set includes '-' at index 10, so a minus draws the strip shifted
   * 260 px left.
   */
  public final void drawLargeNumber(String text, Graphics g, int x, int y, int flags) {
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipW = g.getClipWidth();
    int oldClipH = g.getClipHeight();
    int length = text.length();

    for(byte i = 0; i < length; ++i) {
      int digitIndex;
      if ((digitIndex = this.largeDigitChars.indexOf(text.charAt(i))) >= 0) {
        g.setClip(x, y, 26, 26);
        g.drawImage(this.largeDigits, x - digitIndex * 26, y, Graphics.TOP | Graphics.LEFT);
        x += 26;
      }
    }

    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
  }
}
