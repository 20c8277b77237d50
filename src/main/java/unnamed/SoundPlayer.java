package unnamed;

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
	 * Plays the given sound file.
	 *
	 * @param soundFile path of the file to play
	 */
	public void play(final String soundFile) {
		throw new UnsupportedOperationException("unwritten");
	}
}
