/*
 * Holds one level's tile maps, images and object positions and draws them at a scroll offset. The
 * constructor builds 16x16-tile TileMaps for the main layout and, when given, the overlay layout,
 * sized to the screen. paint draws the main map, then the Slider, then the overlay, and finally
 * the gift and doors.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer {

  /**
   * Scroll offset added to every drawn position; Actor.paint reads it too.
   */
  int offsetX, offsetY;
  int[][] mainLayout, overlayLayout;
  TileMap mainMap, overlayMap;
  // layout
  int[][] doors, doorPositions;
  int[] gift;
  int[][] walls, surfaces;
  int[] levelInfo, lever;
  Image[] tileImages;
  Image startImage, homeImage;
  Image doorImage, giftImage;

  public TileLayer(Image[] tileImages, Image startImage, Image homeImage, Image doorImage, Image[] decorationImages, Image[] leverImages, Image giftImage, int[][] doors, int[][] doorPositions, int[] gift, int[][] walls, int[] levelInfo, int[][] surfaces, int[] lever, int[] platform, int[][] mainLayout, int[][] overlayLayout) {
    this.tileImages = tileImages;
    this.startImage = startImage;
    this.homeImage = homeImage;
    this.doorImage = doorImage;
    this.giftImage = giftImage;

    this.doors = doors;
    this.doorPositions = doorPositions;
    this.gift = gift;
    this.walls = walls;
    this.levelInfo = levelInfo;
    this.surfaces = surfaces;
    this.lever = lever;
    this.mainLayout = mainLayout;
    this.overlayLayout = overlayLayout;


    this.mainMap = new TileMap(mainLayout, tileImages, 16, 16, DuckMidlet.SCREEN_WIDTH, DuckMidlet.SCREEN_HEIGHT);
    if (this.overlayLayout != null) {
      this.overlayMap = new TileMap(overlayLayout, tileImages, 16, 16, DuckMidlet.SCREEN_WIDTH, DuckMidlet.SCREEN_HEIGHT);
    }

  }

  public void paint(Graphics g, Slider s) {

    mainMap.setOffset(this.offsetX, this.offsetY);
    mainMap.draw(g);
    // Drawn between the two maps so the overlay tiles cover it.
    if (s != null) {
      s.draw(g, this.offsetX, this.offsetY);
    }
    if (this.overlayLayout != null) {
      overlayMap.setOffset(this.offsetX, this.offsetY);
      overlayMap.draw(g);
    }
    // Resets the clip to the whole screen so the gift and doors are not cut by any earlier clip.
    g.setClip(0, 0, DuckMidlet.SCREEN_WIDTH, DuckMidlet.SCREEN_HEIGHT);

    // The first two values of gift and of each door entry are the x and y of its bottom centre
    // before the offset is added.
    if (gift != null) {
      g.drawImage(this.giftImage, gift[0] + this.offsetX, gift[1] + this.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
    }
    if(doorPositions != null){
      for (int i = 0; i < doorPositions.length; i++) {
        g.drawImage(this.doorImage, doorPositions[i][0] + this.offsetX, doorPositions[i][1] + this.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
      }
    }
  }
}
