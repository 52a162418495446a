import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

// Starts DuckMidlet on MicroEmulator's own device with no display (Headless: in-memory record store)
// and plays it with the phone's keys.
public class GameRun {

	static DuckMidlet midlet;
	static GameCanvas game;

	static GameCanvas start() {
		GameCanvas.frameDelay = 5;
		// With --usesystemclassloader the game runs on the tests' own classes, so the tests' reads
		// and writes of GameCanvas' static fields reach the running game.
		Headless.main(new String[] {"--usesystemclassloader", "DuckMidlet"});
		// the launcher's entry that the MIDlet jar's manifest (MIDlet-1) gives on a phone
		Launcher.addMIDletEntry(new MIDletEntry("DuckMidlet", DuckMidlet.class));
		return started();
	}

	static GameCanvas started() {
		await("DuckMidlet", () -> MIDletBridge.getCurrentMIDlet() instanceof DuckMidlet);
		midlet = (DuckMidlet) MIDletBridge.getCurrentMIDlet();
		game = midlet.gameView;
		return game;
	}

	// after the game quit: start it again from MicroEmulator's launcher, on the same record store
	static GameCanvas relaunch() {
		await("the launcher", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		Launcher launcher = (Launcher) MIDletBridge.getCurrentMIDlet();
		// SELECT_COMMAND on the launcher's list starts the entry selected there.
		launcher.commandAction(List.SELECT_COMMAND, Display.getDisplay(launcher).getCurrent());
		return started();
	}

	// from the start: wait out the splash, answer the sound question, let the title run, 5 opens the menu
	static void toMenu(int soundKey) {
		await("the sound question", () -> game.splash == null);
		press(soundKey);
		await("the title", () -> game.stateTimer > 66);
		press(-5);
		await("the menu", () -> game.screenState == GameCanvas.STATE_MENU);
		GameCanvas.frameDelay = 5;
		await("the menu to take 5", () -> game.holdCounter > 5);
	}

	// back to the main menu, the way the game goes there from a level's menus
	static void mainMenu() {
		game.menu.reset();
		game.setState(GameCanvas.STATE_MENU);
	}

	// main menu: down until the item is selected, then 5
	static void open(int item) {
		// The main menu wraps round, so pressing down alone reaches every item.
		while (game.menu.selectedMenu != item) {
			press(-2);
			await("the menu to settle", () -> !game.menu.inputBusy);
		}
		press(-5);
	}

	// main menu: open the item and wait for the menu screen it shows
	static void open(int item, int screen) {
		open(item);
		await("menu screen " + screen, () -> game.menu.screenState == screen);
	}

	// level select: up/down to level n, 5 starts it
	static void select(int n) {
		open(game.menu.MAIN_LEVEL_SELECT, 1);
		// Up lowers the level number and down raises it. Level select stops at 1 and at the saved
		// level, so n outside that range keeps these loops running forever.
		while (game.menu.levelNumber > n)
			press(-1);
		while (game.menu.levelNumber < n)
			press(-2);
		press(-5);
		await("level " + n, () -> game.screenState == GameCanvas.STATE_GAME && game.started);
	}

	// level n from level select: end the map preview and wait for all five ducks
	static void play(int n) {
		select(n);
		if (game.tutorialDone)
			press(-5);
		await("the ducks", () -> game.duckAnimStep == 62);
	}

	// a duck enters the level at (x, y) on one of its surfaces, as it enters at the start, and walks on
	// (direction -1 walks right, 1 left); the world stands still meanwhile
	static PlayerSprite enter(int duck, int x, int y, int surface, int direction) {
		// The world stands still while the duck is reset, so the game loop doesn't move it
		// halfway.
		GameCanvas.mapFrozen = true;
		pause(50);
		PlayerSprite d = game.ducks[duck];
		d.reset(x, y, game.map.surfaces[surface]);
		d.direction = direction;
		d.setState((byte) -5);
		GameCanvas.mapFrozen = false;
		return d;
	}

	/**
	 * Key codes as these tests use them: -1 up, -2 down, -3 left, -4 right, -5 select, -6 left
	 * soft, -7 right soft. The 30 ms pauses give the game time to see the key go down and come up.
	 */
	static void press(int key) {
		game.keyPressed(key);
		pause(30);
		game.keyReleased(key);
		pause(30);
	}

	static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
	}

	interface Condition {
		boolean holds();
	}

	/**
	 * Polls every 10 ms for up to 60 s. A game that never gets there fails with the name of what
	 * was awaited instead of hanging.
	 */
	static void await(String what, Condition c) {
		long end = System.currentTimeMillis() + 60000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			pause(10);
		}
	}
}
