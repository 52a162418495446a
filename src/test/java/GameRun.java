import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts DuckMidlet on MicroEmulator's own device with no display (in-memory record store)
// and plays it with the phone's keys.
public class GameRun {

	static DuckMidlet midlet;
	static GameCanvas game;

	static GameCanvas start() {
		GameCanvas.frameDelay = 5;
		Headless.main(new String[] {"--usesystemclassloader", "DuckMidlet"});
		midlet = (DuckMidlet) MIDletBridge.getCurrentMIDlet();
		game = midlet.gameView;
		return game;
	}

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

	static void await(String what, Condition c) {
		long end = System.currentTimeMillis() + 60000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			pause(10);
		}
	}
}
