import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * No fixed order: each test resets the save and, if the last one quit, relaunches.
 */
public class QuitTest extends GameRun {

	@BeforeClass
	public static void startGame() {
		start();
	}

	@Before
	public void toMainMenu() {
		// Level 4 with volume 10, so a quit that saves can be checked against known values.
		new SaveStore().saveState(4, 10, 0);
		if (MIDletBridge.getCurrentMIDlet() != midlet)
			relaunch();
		// A relaunched game has no menu yet and first asks the sound question, answered here with
		// left soft.
		if (game.menu == null)
			toMenu(-6);
		else
			mainMenu();
	}

	void assertQuitAndSaved() {
		await("the game to quit", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		int[] save = new SaveStore().loadState();
		assertEquals(4, save[0]);
		// The volume written is the game's current one, not the 10 stored before.
		assertEquals("the volume is saved with the level", game.musicPlayer.volume, save[1]);
	}

	// Job 9: more games: left soft goes back; right soft opens the games page and quits, saving progress.
	@Test
	public void job9MoreGamesQuits() {
		open(game.menu.MAIN_MORE_GAMES, 5);
		press(-6);
		assertEquals(0, game.menu.screenState);
		open(game.menu.MAIN_MORE_GAMES, 5);
		press(-7);
		assertQuitAndSaved();
	}

	// Job 10: quit asks to confirm, then shows the more-games page; right soft quits, saving progress.
	@Test
	public void job10QuitConfirmsThenQuits() {
		open(game.menu.MAIN_QUIT, 6);
		press(-6);
		assertEquals(0, game.menu.screenState);
		open(game.menu.MAIN_QUIT, 6);
		press(-7);
		assertEquals(7, game.menu.screenState);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		press(-7);
		assertQuitAndSaved();
	}

	// Job 16: the highest level reached stays in the record store "save"; level select offers it after a restart.
	@Test
	public void job16SavedLevelAfterRestart() {
		open(game.menu.MAIN_QUIT, 6);
		press(-7);
		press(-7);
		relaunch();
		assertNull("a new game", game.menu);
		toMenu(-7);
		open(game.menu.MAIN_LEVEL_SELECT, 1);
		// Nine downs stop at 4, the saved level.
		for (int i = 0; i < 9; i++)
			press(-2);
		assertEquals(4, game.menu.levelNumber);
	}
}
