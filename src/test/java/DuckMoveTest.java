/*
 * Runs a duck over a small hand-built map and checks where it ends up: one flat surface at height
 * 296, a slope rising from it to the right, and one wall. Each test places the duck with drop and
 * advances it with step. It then asserts the duck's state, position, direction or the static duck
 * counters in GameCanvas.
 */
import static org.junit.Assert.*;
import org.junit.Before;
import org.junit.Test;

// A duck (PlayerSprite) on the surfaces and walls of a TileLayer, moved the way GameCanvas.updateWorld moves it.
public class DuckMoveTest {

	// surface rows: x1, y1, x2, y2, type, 0 flat / 1 slope, slope direction; wall rows: x, y, width, height, 0, type
	int[][] surfaces = {{0, 296, 208, 296, 0, 0}, {208, 296, 272, 232, 0, 1, 1}};
	/**
	 * The wall spans x 150 to 170 and reaches from y 250 down to 296, standing on the flat
	 * surface.
	 */
	int[][] walls = {{150, 250, 20, 46, 0, 0}};
	int[] edges = {0, 400, 320};
	TileLayer map = new TileLayer(null, null, null, null, null, null, null, null, null, null, walls, new int[] {0, 0, 30, 296}, surfaces, null, null, new int[20][25], null);
	PlayerSprite duck = new PlayerSprite(null);

	/**
	 * The counters are static and so outlive a test; zeroing them lets each test count only its
	 * own duck.
	 */
	@Before
	public void resetCounts() {
		GameCanvas.ducksHome = 0;
		GameCanvas.ducksGone = 0;
	}

	void drop(int x, int y) {
		duck.reset(x, y, map.surfaces[0]);
		duck.posX = x;
		duck.posY = y;
		duck.setState((byte) -1);
	}

	void step(int times) {
		for (int i = 0; i < times; i++) {
			duck.applyState(map.walls, map.surfaces, edges, null);
			duck.updateFrame();
			// checkBump is skipped once the state is -7, the state that the removal and home tests
			// expect at the end.
			if (duck.state != -7)
				duck.checkBump(map.levelInfo);
		}
	}

	@Test
	public void landsOnFlatSurfaceAndWalks() {
		drop(60, 200);
		step(20);
		assertEquals(0, duck.state);
		assertEquals(296, duck.posY);
		assertTrue("walks on", duck.posX != 60);
	}

	@Test
	public void landsOnSlopeAndSlidesDownToTheFlat() {
		drop(240, 200);
		step(20);
		assertEquals(0, duck.state);
		assertEquals(1, duck.direction);
		assertEquals(296, duck.posY);
		assertTrue(duck.posX < 208);
	}

	@Test
	public void pathWithNoHeightFindsTheSurfaceAtItsHeight() {
		assertArrayEquals(new int[] {60, 296}, duck.findSurface(new int[] {60, 296, 60, 296}, map.surfaces));
	}

	@Test
	public void turnsAtWall() {
		drop(100, 280);
		step(60);
		assertEquals(1, duck.direction);
		assertTrue(duck.posX < 150);
	}

	@Test
	public void diesBelowTheMapAndCountsAsRemoved() {
		drop(300, 200);
		step(80);
		assertEquals(-7, duck.state);
		assertEquals(1, GameCanvas.ducksGone);
		assertEquals(0, GameCanvas.ducksHome);
	}

	@Test
	public void getsHomeAndCountsAsHome() {
		drop(50, 280);
		duck.direction = 1;
		step(40);
		assertEquals(-7, duck.state);
		assertEquals(1, GameCanvas.ducksHome);
	}
}
