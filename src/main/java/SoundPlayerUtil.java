import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background music by id, from /music/ID.mid through MMAPI. One piece plays at a time. A missing
 * file or a phone that cannot play it leaves the game silent.
 */
public class SoundPlayerUtil {
	/** Volume in percent, 0 to 100; 0 is sound off. */
	static byte volume = 100;

	static Player player;
	static int curMusic = -1;
	static int curLoop;

	/** Plays music id loop times, forever when loop is -1 (0 plays it once). */
	static void playmusic(int id, int loop) {
		stopCurMusic();
		curMusic = id;
		curLoop = loop;
		if (volume == 0) {
			return;
		}
		try {
			InputStream is = SoundPlayerUtil.class.getResourceAsStream("/music/" + id + ".mid");
			if (is == null) {
				return;
			}
			player = Manager.createPlayer(is, "audio/midi");
			player.realize();
			player.setLoopCount(loop == 0 ? 1 : loop);
			setVolume(volume);
			player.start();
		} catch (Exception e) {
			System.out.println("music " + id + " can't play");
			player = null;
		}
	}

	/** Goes on with the current music after a pause. */
	static void playCurMusic() {
		if (player == null) {
			if (curMusic >= 0) {
				playmusic(curMusic, curLoop);
			}
			return;
		}
		try {
			player.start();
		} catch (Exception e) {
			System.out.println("music can't resume");
		}
	}

	static void pauseCurMusic() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			System.out.println("music can't pause");
		}
	}

	static void stopCurMusic() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/** Sets the volume in percent and applies it; 0 stops the music. */
	static void setVolume(int v) {
		volume = (byte) v;
		if (player == null) {
			if (v > 0 && curMusic >= 0) {
				playmusic(curMusic, curLoop);
			}
			return;
		}
		if (v == 0) {
			stopCurMusic();
			return;
		}
		VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		if (vc != null) {
			vc.setLevel(v);
		}
	}
}
