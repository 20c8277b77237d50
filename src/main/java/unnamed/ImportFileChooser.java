package unnamed;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * File chooser for the options import: asks for the zip file to import and for the policy to
 * apply when imported data conflicts with existing data.
 */
public class ImportFileChooser {

	/** The Options dialog the chooser is shown over. */
	private final MainFrame mainFrame;

	/** What is imported, used in the chooser title. */
	private final String what;

	/** The chooser, kept so that the next import opens in the same directory. */
	private final JFileChooser chooser = new JFileChooser();

	/** What to do with an imported item that already exists. */
	private final JComboBox<ConflictPolicy> policyCombo = new JComboBox<ConflictPolicy>(ConflictPolicy.values());

	/**
	 * @param mainFrame the Options dialog the chooser is shown over.
	 * @param what      what is imported, used in the chooser title.
	 */
	public ImportFileChooser(final MainFrame mainFrame, final String what) {
		this.mainFrame = mainFrame;
		this.what = what;
		chooser.setDialogTitle("Import " + what + "s from...");
		chooser.setFileFilter(ExportFileChooser.ZIP_FILTER);
		final JPanel policyPanel = new JPanel(new BorderLayout(0, 4));
		policyPanel.add(new JLabel("When an imported " + what + " already exists:"), BorderLayout.NORTH);
		policyPanel.add(policyCombo, BorderLayout.CENTER);
		final JPanel accessory = new JPanel(new BorderLayout());
		accessory.add(policyPanel, BorderLayout.NORTH);
		chooser.setAccessory(accessory);
	}

	/** @return the chosen file, or null if the user cancelled. */
	public File chooseFile() {
		return chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** @return the conflict policy chosen with the last file. */
	public ConflictPolicy getConflictPolicy() {
		return (ConflictPolicy) policyCombo.getSelectedItem();
	}
}
