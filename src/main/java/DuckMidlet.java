/*
 * MIDlet entry point: startApp shows the GameCanvas, pauseApp forwards to its hideNotify, and
 * exitGame saves progress, stops the music and ends the MIDlet. It also holds the screen size and
 * the game state codes.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class DuckMidlet extends MIDlet{

  GameCanvas gameView = new GameCanvas(this);
  public static final short SCREEN_WIDTH = 240, SCREEN_HEIGHT = 320;

  public static boolean paused = false, soundOn = false;

  public static final int
  STATE_NONE = -1,
  STATE_INTRO = -2,
  STATE_PLAY = -3,
  STATE_PAUSE = -4,
  STATE_OVER = -5,
  STATE_WIN = -6,
  STATE_MENU = -7;

  protected void startApp() throws MIDletStateChangeException{
    Display.getDisplay(this).setCurrent(gameView);
  }
  protected void pauseApp(){
    gameView.hideNotify();
  }
  protected void destroyApp(boolean arg0) throws MIDletStateChangeException{
  }
  public void openGamePage() {
    try {
        DuckMidlet.this.platformRequest("http://games.example/go/more");
    } catch (ConnectionNotFoundException ex) {
        ex.printStackTrace();
    }
  }
  protected void exitGame(){
    int[] s;
    s = gameView.getSaveData();
    // getSaveData may return null, and then nothing is saved; the score is always stored as 0.
    if(s != null)gameView.saveData.saveState(s[0], gameView.musicPlayer.volume, 0);
    gameView.musicPlayer.stop();
    try {
      this.destroyApp(false);
    }
    catch (MIDletStateChangeException ex) {
    }
    // destroyApp is called by hand above because the platform does not call it after
    // notifyDestroyed.
    notifyDestroyed();
  }
}
