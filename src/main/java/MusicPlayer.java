/*
 * Plays MIDI resources through one MIDP Player held in p, with a volume that is kept between 0 and
 * 100 and carried across tracks. The constructor prepares a looping player but does not start it.
 * play closes any current player, then creates a new one and applies the stored volume before
 * starting it.
 */
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
	Player p;
	int volume = 60;
	

		// BACKGROUND MUSIC:
		public MusicPlayer() {
			p = null;
			InputStream is = getClass().getResourceAsStream("/start.mid");
			try {
				p = Manager.createPlayer(is, "audio/midi");
				p.realize();
			    p.prefetch();
			    // In MIDP a loop count of -1 repeats playback indefinitely.
			    p.setLoopCount(-1);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * v is a change, not a level; for example, a volume of 95 plus 10 clamps to 100.
		 */
		void changeVolume(int v) {
			volume += v;
			if(volume > 100) 
				volume = 100;
			else if(volume < 0)
				volume = 0;
			
			
			
			// The volume is stored even when there is no player, so the next play call applies it.
			if(p != null)
				((VolumeControl)((Controllable)p).getControl("VolumeControl")).setLevel(volume);
				
		}
		public  void stop() {
			if(p != null) {
				p.close();
				p = null;
			}
		}
		public void play(String location, int loop) {
			// Closes the previous player first, so only one player is held at a time.
			stop();
			System.out.println(location);
			InputStream is = getClass().getResourceAsStream(location);
			try {
				p = Manager.createPlayer(is, "audio/midi");
				p.realize();
			    p.prefetch();
			    p.setLoopCount(loop);
			    ((VolumeControl)((Controllable)p).getControl("VolumeControl")).setLevel(volume);
				p.start();
				
			}
			catch (Exception e) {
				e.printStackTrace();
				
			}
		}
}
