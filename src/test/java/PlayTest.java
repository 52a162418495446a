import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Tests share one running game and run in name order, so each starts where the last left it. The
 * zero in job04 and job05 keeps them ahead of job11, since "job4" would sort after "job13".
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends GameRun {

	@BeforeClass
	public static void startGame() {
		start();
		// Level 10 as the highest reached lets level select offer every level, which job05 needs;
		// job13 writes its own save.
		new SaveStore().saveState(10, 60, 0);
		toMenu(-6);
	}

	@Before
	public void backToMainMenu() {
		// Every test starts from the main menu, whatever screen the previous one ended on.
		mainMenu();
	}

	// Job 4: start game: the loading bar, then level 1 with its tutorial, which works each control once and hands over.
	@Test
	public void job04StartGameWithTutorial() {
		open(game.menu.MAIN_START);
		await("the loading bar", () -> game.screenState == GameCanvas.STATE_TUTORIAL && game.loadingBar.barWidth > 100);
		await("level 1", () -> game.screenState == GameCanvas.STATE_GAME);
		assertEquals(1, GameCanvas.level);
		assertFalse(game.tutorialDone);
		await("the tutorial's aiming cursor", () -> game.tools[GameCanvas.activeTool].active);
		await("the tutorial's scrolling", () -> game.map.offsetX < 0);
		await("the tutorial to end", () -> game.tutorialDone);
		assertTrue(game.followDuck);
		for (int i = 0; i < game.toolCount; i++)
			assertEquals("tools taken back", 0, game.tools[i].getMode());
		assertFalse(GameCanvas.mapFrozen);
		await("the ducks", () -> game.duckAnimStep == 62);
	}

	// Job 5: every level 1-10 loads from level select and plays: the ducks enter and walk.
	@Test
	public void job05EveryLevelPlays() {
		for (int n = 1; n <= 10; n++) {
			mainMenu();
			play(n);
			assertEquals(n, GameCanvas.level);
			// Duck 4 enters last (see job11Play), so its walking shows the level is under way.
			PlayerSprite duck = game.ducks[4];
			int x = duck.posX;
			await("duck walking in level " + n, () -> duck.posX != x);
		}
	}

	// Job 11: the map preview scrolls until 5; the ducks enter one by one; 1, 5, arrows, 3 and 7 work the tools.
	@Test
	public void job11Play() {
		select(2);
		int x = game.map.offsetX;
		// Holding -4 for 200 ms scrolls the preview, and the map offset falls as it goes.
		game.keyPressed(-4);
		pause(200);
		game.keyReleased(-4);
		assertTrue("the preview scrolls", game.map.offsetX < x);
		assertTrue(GameCanvas.mapFrozen);
		press(-5);
		// -7 marks a duck out of play: here not yet entered, in job12FatManAndLever caught.
		await("the first duck", () -> game.ducks[0].state != -7);
		assertEquals("one by one", -7, game.ducks[4].state);
		assertEquals(0, GameCanvas.activeTool);
		press(49);
		assertEquals(1, GameCanvas.activeTool);
		Tool tool = game.tools[1];
		press(53);
		assertTrue("the aiming cursor", tool.active);
		int y = tool.posY;
		game.keyPressed(-2);
		pause(100);
		game.keyReleased(-2);
		assertTrue("the cursor moves", tool.posY > y);
		press(53);
		assertEquals("placed", tool.MODE_LINK, tool.getMode());
		int surface = -1;
		// A surface row holds left x, y and right x; the tool must sit on that y and inside the
		// span.
		for (int i = 0; i < game.map.surfaces.length; i++)
			if (game.map.surfaces[i][1] == tool.posY && game.map.surfaces[i][0] <= tool.posX && tool.posX <= game.map.surfaces[i][2])
				surface = i;
		assertTrue("on a surface", surface >= 0);
		// Duck 4 goes on the same surface, 20 pixels left of the tool.
		PlayerSprite duck = enter(4, tool.posX - 20, tool.posY, surface, -1);
		await("the duck to take the tool's move", () -> duck.state == tool.state);
		press(51);
		assertEquals("taken back", 0, tool.getMode());
		press(55);
		assertFalse(game.followDuck);
	}

	// Job 12: the fat man catches a duck; a lever starts the moving platform while the camera pans to it and back.
	@Test
	public void job12FatManAndLever() {
		play(1);
		PlayerSprite caught = enter(4, 330, 184, 3, -1);
		await("the fat man", () -> game.npcs[0].hitCount > 0);
		await("the duck caught", () -> caught.state == -7);
		enter(3, 100, 200, 1, -1);
		await("the lever", () -> GameCanvas.mapFrozen && game.slider.attached);
		await("the camera on the platform", () -> game.sliderPhase == 2);
		await("the camera back", () -> !GameCanvas.mapFrozen);
		// 17 * 16 - 8 = 264: surface 3 rests 8 pixels above row 17 of 16-pixel tiles.
		assertEquals("the platform is down", 17 * 16 - 8, game.map.surfaces[3][1]);
	}

	// Job 11: aimed above a slope that falls to the right (level 4), the tool is placed on the slope.
	@Test
	public void job11AimAtSlope() {
		play(4);
		press(55);
		Tool tool = game.tools[0];
		press(53);
		int key = tool.posX - game.map.offsetX < 130 ? -4 : -3;
		game.keyPressed(key);
		// Steers toward screen x 138, within 8 pixels; -4 moves the cursor right, -3 left.
		await("the cursor over the slope", () -> Math.abs(tool.posX - game.map.offsetX - 138) <= 8);
		game.keyReleased(key);
		game.keyPressed(-2);
		await("the cursor above the slope", () -> tool.posY - game.map.offsetY >= 235);
		game.keyReleased(-2);
		press(53);
		assertEquals(tool.MODE_LINK, tool.getMode());
		// The slope drops one pixel for each pixel right of x 112, from y 248: x 130 gives y 266.
		assertEquals("on the slope", 16 * 16 - 8 + tool.posX - 7 * 16, tool.posY);
	}

	// Job 12: a box is pushed by the ducks, stops and blocks them.
	@Test
	public void job12BoxPushedAndBlocks() {
		play(6);
		StackedSprite box = game.chests[0];
		await("the box pushed", () -> box.posX > 74);
		await("the box stopped", () -> box.collided && !box.moving);
		await("a duck turned at it", () -> game.ducks[0].direction == 1 && game.ducks[0].posX < box.posX);
	}

	// Job 12: level 9's lever slides its platform sideways, and the tools placed on it ride along.
	@Test
	public void job12SlidingPlatformCarriesTools() {
		play(9);
		for (int i = 0; i < 2; i++) {
			// Both tools are set straight to the linked mode on the platform's y, 16 * 16 - 8 =
			// 248, at x 440 and 470, as if placed there.
			game.tools[i].setMode(game.tools[i].MODE_LINK);
			game.tools[i].posX = 440 + 30 * i;
			game.tools[i].posY = 16 * 16 - 8;
		}
		enter(3, 330, 88, 2, -1);
		await("the platform across", () -> game.slider.attached && !game.slider.moving);
		int[] platform = game.map.surfaces[9];
		assertTrue("still on the platform", platform[0] <= game.tools[0].posX && game.tools[0].posX <= platform[2]);
	}

	// Job 12: a gift gives one more tool; a door carries a duck to its partner door.
	@Test
	public void job12GiftAndDoors() {
		play(8);
		assertEquals(1, game.toolCount);
		enter(4, 340, 152, 6, -1);
		await("the gift's tool", () -> game.toolCount == 2);
		assertEquals(30, game.tools[1].state);
		// Slower frames keep the await from missing the duck at the exact spot. frameDelay is
		// static and outlives the test, so it is set back to 5 afterwards.
		GameCanvas.frameDelay = 30;
		PlayerSprite carried = enter(3, 100, 136, 8, -1);
		await("the partner door", () -> carried.posX == 398 && carried.posY == 72);
		GameCanvas.frameDelay = 5;
	}

	// Job 13: when all ducks are gone, fewer than three home opens the lose menu (retry; menu),
	// three or more the win menu (next level, which saves progress; retry; menu).
	@Test
	public void job13LevelEndWinOrLose() {
		// Level 2 as the highest reached, so reaching level 3 shows the win menu saved it.
		new SaveStore().saveState(2, 60, 0);
		play(2);
		for (int i = 0; i < 5; i++)
			enter(i, 350, 296, 3, -1);
		await("all ducks gone", () -> game.menuOpen);
		assertTrue(GameCanvas.ducksHome < 3);
		// On the lose menu the last item, menu, is 2.
		press(-2);
		press(-2);
		assertEquals(2, game.loseSelectedItem);
		press(-5);
		await("the main menu", () -> game.screenState == GameCanvas.STATE_MENU);
		play(2);
		for (int i = 0; i < 5; i++)
			enter(i, i < 3 ? 400 : 350, i < 3 ? 184 : 296, i < 3 ? 4 : 3, -1);
		await("all ducks gone", () -> game.menuOpen);
		assertEquals(3, GameCanvas.ducksHome);
		// On the win menu, menu is item 3; two ups lead back to item 1, next level.
		for (int i = 0; i < 3; i++)
			press(-2);
		assertEquals(3, game.winSelectedItem);
		press(-1);
		press(-1);
		press(-5);
		await("level 3", () -> GameCanvas.level == 3 && game.screenState == GameCanvas.STATE_GAME);
		assertEquals(3, new SaveStore().loadState()[0]);
	}

	// Job 14: right soft during play opens the in-game menu: continue, sound, help, back to the main menu with a confirm.
	@Test
	public void job14InGameMenu() {
		play(3);
		TileLayer map = game.map;
		press(-7);
		assertEquals(GameCanvas.STATE_MENU, game.screenState);
		assertTrue(game.menu.inGameMenu);
		press(-5);
		await("back in the game", () -> game.screenState == GameCanvas.STATE_GAME);
		assertSame(map, game.map);
		press(-7);
		open(game.menu.MAIN_SOUND, 2);
		press(-7);
		open(game.menu.MAIN_HELP, 3);
		press(-7);
		open(game.menu.MAIN_BACK_TO_MENU, 8);
		press(-7);
		assertEquals(0, game.menu.screenState);
		assertFalse(game.menu.inGameMenu);
	}

	// Job 15: when the phone hides the game it pauses; 5 resumes with the level's music.
	@Test
	public void job15PauseAndResume() {
		play(4);
		// Hiding the game is pauseApp called through the emulator's bridge.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertTrue(game.paused);
		assertTrue(GameCanvas.mapFrozen);
		assertNull("the music stops", game.sound.player);
		PlayerSprite duck = game.ducks[0];
		int x = duck.posX;
		pause(200);
		assertEquals("the ducks stand still", x, duck.posX);
		press(-5);
		assertFalse(game.paused);
		assertEquals(Player.STARTED, game.sound.player.getState());
		await("the ducks walk on", () -> duck.posX != x);
	}
}
