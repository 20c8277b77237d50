package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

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

	/** The comment typed with the last file, empty when none. */
	private String comment = "";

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
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export " + what + " to...");
		chooser.setFileFilter(ZIP_FILTER);
		if (defaultFile != null)
			chooser.setSelectedFile(defaultFile);
		final JTextArea commentArea = new JTextArea(defaultComment, 6, 18);
		commentArea.setLineWrap(true);
		final JPanel commentPanel = new JPanel(new BorderLayout(0, 4));
		commentPanel.add(new JLabel("Comment (optional):"), BorderLayout.NORTH);
		commentPanel.add(new JScrollPane(commentArea), BorderLayout.CENTER);
		commentPanel.setBorder(new EmptyBorder(0, 8, 0, 0));
		chooser.setAccessory(commentPanel);
		if (chooser.showSaveDialog(mainFrame) != JFileChooser.APPROVE_OPTION)
			return null;
		// The export document requires a comment: none is an empty one
		comment = commentArea.getText().trim();
		final File file = chooser.getSelectedFile();
		// The export is a zip file: the extension is added when the user left it out
		return ZIP_FILTER.accept(file) ? file : new File(file.getPath() + ".zip");
	}

	/** The zip files, which the export writes and the import reads. */
	static final FileNameExtensionFilter ZIP_FILTER = new FileNameExtensionFilter("LogMX options export (*.zip)", "zip");

	/** @return the comment typed with the last file, empty when none. */
	public String getComment() {
		return comment;
	}
}
