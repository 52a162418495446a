/*
 * Loads levels 1 to 10 in turn through GameCanvas.LevelLoader and checks that each map's data
 * agrees with its own size. Surface ends, levelInfo points and walls must lie inside the layout at
 * 16 pixels per tile, and tile indices must be within the tile set. The overlay and platform are
 * checked only in the levels that have them.
 */
import static org.junit.Assert.*;
import org.junit.Test;

public class LevelLoadTest extends GameRun {

	// Each level's data, loaded by GameCanvas.LevelLoader as the game loads it, holds what the level reads of it.
	@Test
	public void everyLevelLoadsItsData() {
		start();
		for (int n = 1; n <= 10; n++) {
			GameCanvas.level = n;
			// run is called directly, so loading finishes on this thread before game.map is read.
			new GameCanvas.LevelLoader(game, n).run();
			TileLayer map = game.map;
			String at = "level " + n;
			int rows = map.mainLayout.length, cols = map.mainLayout[0].length;
			assertTrue(at + ": at least a screen", rows >= 20 && cols >= 15);
			// Two slots per surface for its ends plus two for the levelInfo points; three surfaces
			// give eight.
			int[][] points = new int[map.surfaces.length * 2 + 2][];
			for (int i = 0; i < map.surfaces.length; i++) {
				points[2 * i] = new int[] {map.surfaces[i][0], map.surfaces[i][1]};
				points[2 * i + 1] = new int[] {map.surfaces[i][2], map.surfaces[i][3]};
			}
			points[points.length - 2] = new int[] {map.levelInfo[0], map.levelInfo[1]};
			points[points.length - 1] = new int[] {map.levelInfo[2], map.levelInfo[3]};
			for (int i = 0; i < points.length; i++)
				assertTrue(at + ": map covers " + points[i][0] + "," + points[i][1], points[i][0] <= cols * 16 && points[i][1] <= rows * 16);
			for (int i = 0; i < map.walls.length; i++)
				assertTrue(at + ": map covers wall " + i, map.walls[i][0] < cols * 16 && map.walls[i][1] < rows * 16);
			for (int y = 0; y < rows; y++)
				for (int x = 0; x < cols; x++)
					assertTrue(at + ": tile in the tile set", map.mainLayout[y][x] >= 0 && map.mainLayout[y][x] <= map.tileImages.length);
			if (map.levelInfo[5] == 2)
				assertTrue(at + ": overlay", map.overlayLayout.length == rows && map.overlayLayout[0].length == cols);
			if (n == 1 || n == 4 || n == 5 || n == 9)
				assertTrue(at + ": platform", game.slider.tileMap.cols * 16 >= game.slider.length);
			assertEquals(5, game.ducks.length);
		}
	}
}
