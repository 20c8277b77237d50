package unnamed;

/**
 * A page of the Options dialog ({@link MainFrame}) that can be opened directly.
 */
public enum OptionsPage {
	/** The go-to-source (IDE integration) options. */
	GOTO_SOURCE_OPTIONS
}
