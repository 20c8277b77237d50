package unnamed;

import java.io.File;

/**
 * File chooser for the options import: asks for the zip file to import and for the policy to
 * apply when imported data conflicts with existing data.
 */
public class ImportFileChooser {

	/** The Options dialog the chooser is shown over. */
	private final MainFrame mainFrame;

	/** What is imported, used in the chooser title. */
	private final String what;

	/**
	 * @param mainFrame the Options dialog the chooser is shown over.
	 * @param what      what is imported, used in the chooser title.
	 */
	public ImportFileChooser(final MainFrame mainFrame, final String what) {
		this.mainFrame = mainFrame;
		this.what = what;
	}

	/** @return the chosen file, or null if the user cancelled. */
	public File chooseFile() {
		throw new UnsupportedOperationException("unwritten");
	}

	/** @return the conflict policy chosen with the last file. */
	public ConflictPolicy getFileFormat() {
		throw new UnsupportedOperationException("unwritten");
	}
}
