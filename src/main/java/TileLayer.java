import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer {

  int offsetX, offsetY;
  int[][] mainLayout, overlayLayout;
  TileMap mainMap, overlayMap;
  // layout
  int[][] enemySpawns, pickups;
  int[] exitPosition;
  int[][] decorations, hazards;
  int[] decorationOffsets, hazardOffsets;
  Image[] tileImages;
  Image background, overlay;
  Image pickupImage, exitImage;

  public TileLayer(Image[] tileImages, Image background, Image overlay, Image pickupImage, Image[] decorationImages, Image[] hazardImages, Image exitImage, int[][] enemySpawns, int[][] pickups, int[] exitPosition, int[][] decorations, int[] decorationOffsets, int[][] hazards, int[] hazardOffsets, int[] environmentOffsets, int[][] mainLayout, int[][] overlayLayout) {
    this.tileImages = tileImages;
    this.background = background;
    this.overlay = overlay;
    this.pickupImage = pickupImage;
    this.exitImage = exitImage;

    this.enemySpawns = enemySpawns;
    this.pickups = pickups;
    this.exitPosition = exitPosition;
    this.decorations = decorations;
    this.decorationOffsets = decorationOffsets;
    this.hazards = hazards;
    this.hazardOffsets = hazardOffsets;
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
    if (s != null) {
      s.draw(g, this.offsetX, this.offsetY);
    }
    if (this.overlayLayout != null) {
      overlayMap.setOffset(this.offsetX, this.offsetY);
      overlayMap.draw(g);
    }
    g.setClip(0, 0, DuckMidlet.SCREEN_WIDTH, DuckMidlet.SCREEN_HEIGHT);

    if (exitPosition != null) {
      g.drawImage(this.exitImage, exitPosition[0] + this.offsetX, exitPosition[1] + this.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
    }
    if(pickups != null){
      for (int i = 0; i < pickups.length; i++) {
        g.drawImage(this.pickupImage, pickups[i][0] + this.offsetX, pickups[i][1] + this.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
      }
    }
  }
}
