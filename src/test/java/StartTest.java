import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game starts once for the class, so order matters: the blend test touches no screen and sorts
 * first, leaving the splash still up for the next test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends GameRun {

	@BeforeClass
	public static void startGame() {
		start();
	}

	// Job 1: the splash's banner fades in: the blend weighs the first colour by its alpha less the fade.
	@Test
	public void job1BannerFadeBlend() {
		// 255 less 10 leaves 245 parts black and 10 white: 0x0A per channel. 0x80 is 128; less 64
		// leaves 64 parts white: 0x40.
		assertEquals(0x0A0A0A, GfxUtil.blendColor(0xFF000000, 0xFFFFFF, 10));
		assertEquals(0x404040, GfxUtil.blendColor(0x80FFFFFF, 0x000000, 64));
	}

	// Job 1: the company splash plays, then the sound question takes the left soft key as "sound on".
	@Test
	public void job1SplashThenSoundQuestion() {
		assertNotNull("the splash is showing", game.splash);
		press(-6);
		assertFalse("no answer while the splash shows", game.gameStarted);
		await("the splash to end", () -> game.splash == null);
		assertFalse(game.gameStarted);
		press(-6);
		assertTrue(game.gameStarted);
		assertTrue(game.soundOn);
	}

	// Job 2: the title animation runs; after it, 5 opens the main menu with the menu tune.
	@Test
	public void job2TitleThenMenuWithTune() {
		press(-5);
		assertEquals("not before the title ends", GameCanvas.STATE_TITLE, game.screenState);
		// The second 5 counts only once the title has run its course.
		await("the title", () -> game.stateTimer > 66);
		press(-5);
		assertEquals(GameCanvas.STATE_MENU, game.screenState);
		assertEquals(Player.STARTED, game.sound.player.getState());
		assertEquals(game.menu.MAIN_START, game.menu.selectedMenu);
		assertEquals("nothing saved: level select offers level 1 only", 1, game.menu.maxLevel);
	}
}
