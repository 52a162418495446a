/*
 * Wraps one MMAPI Player for a MIDI resource. load closes any previous player and creates a new
 * one, and play sets the loop count (-1 repeats forever), starts, then applies the volume. stop
 * and release act only when a player exists. Calling play before a successful load fails inside
 * its catch and only prints a message.
 */
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {

  Player player = null;
  final static String MIDI_MIME = "audio/midi";
  InputStream stream;

  public void load(String filename) {
    try {
      if (player != null) {
        player.stop();
        player.close();
        player = null;
      }
      stream = this.getClass().getResourceAsStream(filename);
      player = Manager.createPlayer(stream, MIDI_MIME);
      stream.reset();
    }
    catch (Exception ex) {
      System.out.println("midi init fail");
    }
  }

  void setVolume(int vol) {
    if(player == null)return;
    Controllable c = (Controllable) player;
    // getControl returns null when the player has no volume control, and the instanceof test then
    // skips it.
    Control[] controls = {c.getControl("VolumeControl")};
    for (int i = 0; i < controls.length; i++) {
      if (!(controls[i] instanceof VolumeControl)) {
        continue;
      }
      VolumeControl volController = (VolumeControl) controls[i];
      volController.setLevel(vol);
      return;
    }
  }

  public void play(boolean loop, int vol) {
    try {
      player.setLoopCount(loop?-1:1);
      if (loop) {
        player.prefetch();
      }
      player.start();
      setVolume(vol);
    }
    catch (Exception ex) {
      System.out.println("midi play fail");
      ex.printStackTrace();
    }
  }

  public void stop() {
    if(player == null)return;
    try {
      player.stop();
    }
    catch (Exception ex) {
    }
  }

  public void release() {
    try {
      // Clearing player makes later stop and setVolume calls return at once.
      if(player == null)return;
      player.stop();
      player.close();
      player = null;
    }
    catch (Exception ex) {
    }
  }

  public void playerUpdate(Player player, String event, Object eventData) {
  }

}
