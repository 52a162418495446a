import static org.junit.Assert.*;
import org.junit.Test;

public class StartTest extends GameRun {

	// Job 1: the company splash plays, then the sound question takes the left soft key as "sound on".
	@Test
	public void splashThenSoundQuestion() {
		start();
		assertNotNull("the splash is showing", game.splash);
		press(-6);
		assertFalse("no answer while the splash shows", game.gameStarted);
		await("the splash to end", () -> game.splash == null);
		assertFalse(game.gameStarted);
		press(-6);
		assertTrue(game.gameStarted);
		assertTrue(game.soundOn);
	}
}
