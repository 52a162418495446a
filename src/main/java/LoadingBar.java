/*
 * Draws a loading screen on a 240x320 view: a red centred text label and a red 2-pixel bar at y
 * 310 whose width advance grows.
 */
import javax.microedition.lcdui.Graphics;

public class LoadingBar {
    int[][] segments;
    int barWidth, barHeight, tick;

    public LoadingBar() {
        int[][] barTiles = {        
        {119, 101, 2, 2},            {127, 101, 2, 2},
        {135, 101, 2, 2},            {143, 101, 2, 2},
        {151, 101, 2, 2},
        };
        barHeight = 2;
        segments = barTiles;
    }

    public void advance() {
        // From 0 the width runs 3, 6, ..., 237; at 237 the test fails, so growth stops there.
        if (barWidth <= 235) {
        barWidth = barWidth + 3;
        }
    }

	public void draw(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(255, 0, 0);
        g.drawString("读取中......", 120, 160, Graphics.HCENTER| Graphics.BOTTOM);
        tick++;
        g.fillRect(4, 310, barWidth, barHeight);
    };
}
