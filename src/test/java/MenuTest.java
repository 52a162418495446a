import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends GameRun {

	@BeforeClass
	public static void startGame() {
		start();
		// Saves level 3 as reached and volume 60 before the menu reads them. Level select then
		// offers 1 to 3, and volume steps start from 60.
		new SaveStore().saveState(3, 60, 0);
		// -6 answers the sound question with the left soft key.
		toMenu(-6);
	}

	@Before
	public void backToMainMenu() {
		mainMenu();
	}

	// Job 3: up/down move over the seven items, wrapping; 5 opens the selected item's screen.
	@Test
	public void job3MainMenuWrapsAndOpensItems() {
		GameMenu menu = game.menu;
		// Seven presses over the seven items come back round to the start.
		for (int i = 0; i < 7; i++) {
			press(-2);
			await("the menu to settle", () -> !menu.inputBusy);
		}
		assertEquals(menu.MAIN_START, menu.selectedMenu);
		// Up from the first item wraps round to the last.
		press(-1);
		assertEquals(menu.MAIN_QUIT, menu.selectedMenu);
		int[][] screens = {{menu.MAIN_LEVEL_SELECT, 1}, {menu.MAIN_MORE_GAMES, 5}, {menu.MAIN_SOUND, 2}, {menu.MAIN_HELP, 3}, {menu.MAIN_ABOUT, 4}, {menu.MAIN_QUIT, 6}};
		for (int i = 0; i < screens.length; i++) {
			// Back to the main menu before each item, because the item before left its own screen
			// open.
			mainMenu();
			open(screens[i][0], screens[i][1]);
		}
	}

	// Job 5: level select offers levels 1 to the saved level; 5 starts the chosen one.
	@Test
	public void job5LevelSelectUpToSavedLevel() {
		open(game.menu.MAIN_LEVEL_SELECT, 1);
		// Up stops at level 1 and down stops at the saved level 3, however many presses are made.
		press(-1);
		assertEquals(1, game.menu.levelNumber);
		for (int i = 0; i < 5; i++)
			press(-2);
		assertEquals(3, game.menu.levelNumber);
		press(-5);
		await("level 3", () -> game.screenState == GameCanvas.STATE_GAME && game.started);
		assertEquals(3, GameCanvas.level);
		// 41 columns is level 3's map width, which shows that level 3 is the one loaded.
		assertEquals(41, game.map.mainLayout[0].length);
	}

	// Job 6: left/right step the volume by 20 within 0-100 and replay the menu tune; at 0 the sound is off.
	@Test
	public void job6SoundVolumeSteps() {
		open(game.menu.MAIN_SOUND, 2);
		Object tune = game.sound.player;
		// Right raises the volume by 20 from the saved 60 and restarts the tune as a new player.
		press(-4);
		assertEquals(80, game.musicPlayer.volume);
		assertNotSame("the tune plays again", tune, game.sound.player);
		press(-4);
		// Two more presses of right stop at 100.
		press(-4);
		assertEquals(100, game.musicPlayer.volume);
		for (int i = 0; i < 4; i++)
			press(-3);
		assertEquals(20, game.musicPlayer.volume);
		assertTrue(game.soundOn);
		// One step below 20 reaches 0, which switches sound off; right from 0 turns it on again.
		press(-3);
		assertEquals(0, game.musicPlayer.volume);
		assertFalse(game.soundOn);
		press(-4);
		assertTrue(game.soundOn);
		// The right soft key leaves to main menu screen 0.
		press(-7);
		assertEquals(0, game.menu.screenState);
	}

	// Job 6: the music player closes the tune it replaces, and a volume change needs no tune.
	@Test
	public void job6MusicPlayerReplacesItsTune() {
		MusicPlayer music = new MusicPlayer();
		music.play("/01.mid", 1);
		Player first = music.p;
		// play() closes the player it replaces.
		music.play("/02.mid", 1);
		assertEquals(Player.CLOSED, first.getState());
		music.stop();
		// The volume changes with no tune playing; 40 is 20 below the volume the player starts
		// from.
		music.changeVolume(-20);
		assertEquals(40, music.volume);
	}

	// Job 7: help scrolls within its bounds; right soft goes back.
	@Test
	public void job7HelpScrollsWithinBounds() {
		open(game.menu.MAIN_HELP, 3);
		// Up stops at 20 and down at -400, so five ups and ninety downs both reach the bounds.
		for (int i = 0; i < 5; i++)
			press(-1);
		assertEquals(20, game.menu.creditsY);
		for (int i = 0; i < 90; i++)
			press(-2);
		assertEquals(-400, game.menu.creditsY);
		press(-7);
		assertEquals(0, game.menu.screenState);
	}

	// Job 8: about scrolls; right soft goes back.
	@Test
	public void job8AboutScrolls() {
		open(game.menu.MAIN_ABOUT, 4);
		assertEquals(0, game.menu.creditsY);
		// One press of down scrolls the about screen by 5.
		press(-2);
		assertEquals(-5, game.menu.creditsY);
		press(-7);
		assertEquals(0, game.menu.screenState);
	}
}
