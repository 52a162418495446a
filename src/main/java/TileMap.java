/*
 * Draws a grid of image tiles at a scrollable offset, visiting only cells that overlap the view;
 * shift moves the offset relatively and setOffset sets it absolutely.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
protected Image[] images;
int viewWidth, viewHeight, offsetX, offsetY, cellHeight, cellWidth, rows, cols;
int[][]tiles;

public TileMap(int[][] source, Image[] img, int tw, int th, int w, int h){
    viewWidth = w;
    viewHeight = h;
    // Column count comes from the first row, so source needs at least one row and rows of equal
    // length.
    cols = source[0].length;
    rows = source.length;
    tiles= source;
    cellWidth = tw;
    cellHeight = th;
    images= img;
}
    
    public void shift(int x, int y){
        offsetX += x;
        offsetY += y;
    }

    public void setOffset(int x, int y){
        offsetX= x;
        offsetY= y;
    }

    // only tiles greater than 0 are drawn, using image tiles[y][x] - 1
    public void draw(Graphics g){
        g.setClip(0, 0, viewWidth, viewHeight);

        int right= offsetX + (cols * cellWidth);
        int bottom= offsetY + (rows * cellHeight);
        int viewR= viewWidth;
        int viewB= viewHeight;

        // Cells wholly left of or above the view are skipped: offsetX -40 with 16-pixel cells
        // gives minX 2.
        int minX = (0 > offsetX)? (0 - offsetX) / cellWidth : 0;
        int minY = (0 > offsetY)? (0 - offsetY) / cellHeight : 0;
        // If the map ends inside the view every remaining column is drawn; otherwise the last one
        // touching pixel 239 of a 240 view, e.g. offsetX -40 gives (239 + 40) / 16 = 17.
        int maxX = (viewR >= right)? (cols - 1) : (viewR - 1 - offsetX) / cellWidth;
        int maxY = (viewB >= bottom)? (rows - 1) : (viewB - 1 - offsetY) / cellHeight;

        // anchor 20 is TOP | LEFT
        for(int y= minY; y <= maxY; y++){
            for(int x= minX; x <= maxX; x++){
                if (tiles[y][x] > 0) g.drawImage(images[tiles[y][x] - 1], offsetX + (x * cellWidth), offsetY + (y * cellHeight), 20);
            }
        }
    }
}
