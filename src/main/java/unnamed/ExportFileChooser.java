package unnamed;

import java.io.File;

/**
 * File chooser for the options export: asks for the zip file to write and for an optional comment
 * stored with the export.
 */
public class ExportFileChooser {

	/** The Options dialog the chooser is shown over. */
	private final MainFrame mainFrame;

	/** What is exported, used in the chooser title. */
	private final String what;

	/** The file proposed first, or null. */
	private final File defaultFile;

	/** The comment proposed first, or null. */
	private final String defaultComment;

	/**
	 * @param mainFrame      the Options dialog the chooser is shown over.
	 * @param what           what is exported, used in the chooser title.
	 * @param defaultFile    the file proposed first, or null.
	 * @param defaultComment the comment proposed first, or null.
	 */
	public ExportFileChooser(final MainFrame mainFrame, final String what, final File defaultFile,
			final String defaultComment) {
		this.mainFrame = mainFrame;
		this.what = what;
		this.defaultFile = defaultFile;
		this.defaultComment = defaultComment;
	}

	/** @return the chosen file, or null if the user cancelled. */
	public File chooseFile() {
		throw new UnsupportedOperationException("unwritten");
	}

	/** @return the comment typed with the last file, or null. */
	public String getFileFormat() {
		throw new UnsupportedOperationException("unwritten");
	}
}
