/*
 * Static integer helpers for point-against-line and rectangle tests, square root, bounded random
 * numbers, image loading and colour mixing on 0xRRGGBB values. The only shared state is the single
 * Random.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GfxUtil {

  static Random random = new Random();

  static final byte
  STEP_ONE = 1, STEP_MINUS_ONE = -1,
  STEP_TWO = 2, STEP_MINUS_TWO = -2,
  STEP_FIVE = 5, STEP_ZERO = 0,
  STEP_TEN = 10, STEP_TWENTY = 20,
  STEP_THIRTY = 30, STEP_FORTY = 40,
  STEP_FIFTY = 50;

  /**
   * A point comes back only when line[1] <= y <= line[3]; for {0,0,10,20} at y 10, x = 10*10/20 =
   * 5, kept if within x1..x2. A horizontal line takes its start x, avoiding a zero divisor.
   */
  static int[] intersectAtY(int[] line, int x1, int x2, int y) {
    if (y >= line[1] && y <= line[3]) {
      int x = line[3] == line[1] ? line[0] : (y - line[1]) * (line[2] - line[0]) / (line[3] - line[1]) + line[0];
      if (x >= x1 && x <= x2) {
        return new int[] {x, y};
      }
    }
    return null;
  }

  /**
   * Here line is {xA, xB, b}: the slope is -1 when xA < xB, else +1, so {0,10,50} at x 5 gives y
   * 45. The y bounds are strict.
   */
  static int[] intersectAtX(int[] line, int y1, int y2, int x) {
    if ((x > line[0] && x > line[1])||(x < line[0] && x < line[1])) {
      return null;
    }
    int y = 0;
    if (line[0] < line[1]) {
      int m = -1;
      y = m * x + line[2];

    }
    else {
      int m = 1;
      y = m * x + line[2];
    }
    if (y > y1 && y < y2) {
      return new int[] {x, y};
    }
    return null;
  }

  static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
    boolean retval = (x1 + width1 >= x2) && (x1 <= x2 + width2) && (y1 + height1 >= y2) && (y1 <= y2 + height2);
    return retval;
  }

  static boolean rectsOverlapSwapped(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
    // (x1, y1) is the bottom of a rect rising height1; x is tested as a point within
    // x2..x2+width2.
    boolean retval = (y1 >= y2) && (y1 - height1 <= y2 + height2) && (x1 >= x2) && (x1 <= x2 + width2);

    return retval;
  }

  static int[] intersectDiagonal(int x1, int y1, int[] diag, int m1) {
    // This is the line through (diag[0], diag[1]) with slope -m1. For {0,100,50}, m1 1 and point
    // (20,90), b2 is 100, and 90 >= 80 returns {20,80}.
    int b2 = diag[1] + m1 * diag[0];
    if (x1 > diag[0] && x1 < diag[2] && y1 >= b2 - m1 * x1) {
      return new int[] {x1, b2 - m1 * x1};
    }
    return null;
  }

  public static final int sqrt(int value) {
    int last = 10;
    int x = (value / 2 + 2) / 2;
    // Newton iteration until the estimate settles
    while (last > 1 || last < -1) {
      // For 100 the estimates run 26, 14, 10, 10, stopping once two differ by at most 1.
      int next = (x + value / x) / 2;
      last = x - next;
      x = next;
    }
    return x;
  }

  public static final int randomRange(int min, int max) {
    // The remainder lies in -(span-1)..span-1 and its absolute value is taken, so min 3, max 5
    // yields 3..5.
    int retval = random.nextInt() % (max - min + 1);
    if (retval >= 0) {
      return retval + min;
    }
    else {
      retval = -retval;
      return retval + min;
    }
  }

  static Image loadImage(String filename) {
    Image retval = null;
    try {
      // Returns null for a missing resource after printing its path.
      retval = Image.createImage("/" + filename + ".png");
    }
    catch (IOException ex) {
      System.out.println("/" + filename + ".png");
      ex.printStackTrace();
    }
    return retval;
  }

  static int blendColor(int c1, int c2, int value) {
    // c1's alpha minus value weights c1 against c2; a = 0 yields pure c2, and the result has no
    // alpha byte.
    int a = (c1 >> 24 & 255) - value;
    if (a < 0) {
      a = 0;
    }
    if (a > 255) {
      a = 255;
    }
    int b1 = c1 & 255;
    int g1 = c1 >> 8 & 255;
    int r1 = c1 >> 16 & 255;
    int b2 = c2 & 255;
    int g2 = c2 >> 8 & 255;
    int r2 = c2 >> 16 & 255;
    int newRed = (r1 * a) / 255 + (r2 * (255 - a)) / 255;
    int newGreen = (g1 * a) / 255 + (g2 * (255 - a)) / 255;
    int newBlue = (b1 * a) / 255 + (b2 * (255 - a)) / 255;
    return newBlue + (newGreen << 8) + (newRed << 16);
  }

  static int interpolateColor(int fromColor, int toColor, int position, int span) {
    int fromBlue = fromColor & 255;
    int fromGreen = fromColor >> 8 & 255;
    int fromRed = fromColor >> 16 & 255;
    // A span of 0 divides by zero; halfway from 0x000000 to 0x0000FF gives blue 127.
    int newBlue = ((toColor & 255) - fromBlue) * position / span + fromBlue;
    int newGreen = (((toColor >> 8) & 255) - fromGreen) * position / span + fromGreen;
    int newRed = (((toColor >> 16) & 255) - fromRed) * position / span + fromRed;
    return newBlue + (newGreen << 8) + (newRed << 16);
  }

  public static void fillGradient(Graphics g, int fromColor, int toColor, int x1, int y1, int y2) {
    int h = y2 - y1;
    int blueFrom = fromColor & 255;
    int greenFrom = (fromColor >> 8) & 255;
    int redFrom = (fromColor >> 16) & 255;
    int blueTo = toColor & 255;
    int greenTo = (toColor >> 8) & 255;
    int redTo = (toColor >> 16) & 255;
    int blueStep = blueTo - blueFrom;
    int greenStep = greenTo - greenFrom;
    int redStep = redTo - redFrom;

    // Fills only a 2-pixel column at x1, stepping 2 rows. From black to white over 10 rows, row 4
    // gets 255*4/10 = 102 per channel.
    for (int y = y1; y < y2; y += 2) {
      int _y = y - y1;
      g.setColor(blueStep * _y / h + blueFrom + (greenStep * _y / h + greenFrom << 8) + (redStep * _y / h + redFrom << 16));
      g.fillRect(x1, y, 2, 2);
    }
  }
}
