package unnamed;

import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.SystemUtils;

import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Plays the sound files of alerts (singleton, {@link #getInstance()}).
 */
public final class SoundPlayer {

	private static final SoundPlayer INSTANCE = new SoundPlayer();

	private SoundPlayer() {
	}

	public static SoundPlayer getInstance() {
		return INSTANCE;
	}

	/**
	 * Plays the given sound file; a file that can't be played gives a beep, and the reason goes to
	 * the log.
	 *
	 * @param soundFile path of the file to play
	 */
	public void play(final String soundFile) {
		try {
			final Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new File(soundFile)));
			clip.addLineListener(event -> {
				if (event.getType() == LineEvent.Type.STOP) {
					clip.close();
				}
			});
			clip.start();
		} catch (final Exception e) {
			AppLog.warn("Unable to play sound file \"" + soundFile + "\": " + e, null);
			SystemUtils.beep();
		}
	}
}
