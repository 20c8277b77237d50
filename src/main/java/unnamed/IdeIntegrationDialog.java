/*
 * Modal dialog for editing the host and port of two IDE connections, testing each one, and then
 * confirming or cancelling. showDialog fills the fields from AppConfig and blocks in setVisible
 * until the OK or Cancel handler sets confirmed and disposes the dialog. It copies the fields back
 * to AppConfig only when confirmed is true. The small listener classes share state through
 * package-private fields: the test listeners read the address and port fields, OK and Cancel set
 * confirmed, and the window listener shows and clears pendingMessage.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.IntegerField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class IdeIntegrationDialog extends JDialog {
	private JButton okButton = null;

	/**
	 * Read by EclipseTestListener and by showDialog, so it stays package-private.
	 */
	JTextField eclipseAddressField = new JTextField();

	IntegerField eclipsePortField = new IntegerField(1, 5, false, false, false, false,
			false, null);

	private JButton eclipseTestButton = new JButton("Test");

	JTextField ideaAddressField = new JTextField();

	IntegerField ideaPortField = new IntegerField(1, 5, false, false, false, false,
			false, null);

	private JButton ideaTestButton = new JButton("Test");

	/**
	 * Written only by IdeOkListener (true) and IdeCancelAction (false), and reset by showDialog
	 * before each display.
	 */
	boolean confirmed = false;

	/**
	 * Warning text to show once the window opens; null means nothing is shown.
	 */
	String pendingMessage = null;

	/**
	 * Built once when the class loads. Both the intro link and IdePluginLinkListener use this
	 * value, so they point at the same help page.
	 */
	static final String ideHelpUrl = LogMX.getHelpDirectory()
			+ "ide-plugins.html";

	public IdeIntegrationDialog(MainFrame window) {
		super(window, "Eclipse/IntelliJ IDEA integration (GotoSource)", true);

		addWindowListener(new IdeDialogWindowListener(this));

		eclipseTestButton.addActionListener(new EclipseTestListener(this));
		ideaTestButton.addActionListener(new IdeaTestListener(this));

		String introMessage = "If your logs contain a Java stack trace, LogMX will detect it and will provide a link for each stack trace line, that will open your favorite IDE and focus on this stack element.<BR>A plugin is required for Eclipse and IntelliJ IDEA to use this feature, and this plugin shall be configured with the same settings as below. <A href=\"file://"
				+ ideHelpUrl + "\">Read more</A>";

		JPanel introPanel = new JPanel(new BorderLayout());

		// LinkEditorPane supplies a tooltip that shows the href of the link under the mouse.
		JEditorPane introEditorPane = new LinkEditorPane(this);
		introEditorPane.setEditorKit(JEditorPane
				.createEditorKitForContentType("text/html"));
		introEditorPane.setEditable(false);
		introEditorPane.setOpaque(false);

		// When a default application font is known, the text is wrapped in a DIV styled with that
		// font's name and point size, so the HTML text matches the rest of the interface.
		Font appFont = GuiUtils.getDefaultFont();
		if (appFont != null) {
			introMessage = "<DIV style=\"font-family:" + appFont.getFontName()
					+ "; font-size:" + appFont.getSize() + "pt\">"
					+ introMessage + "</DIV>";
		}

		introEditorPane.setText("<HTML><BODY>" + introMessage + "</BODY><HTML>");

		// The pane has no tooltip text set, so it must be registered for Swing to call
		// LinkEditorPane.getToolTipText at all.
		ToolTipManager.sharedInstance().registerComponent(introEditorPane);
		introEditorPane.putClientProperty("MXText.noGradient", "true");
		// With no highlighter, dragging across the read-only text shows no selection.
		introEditorPane.setHighlighter(null);

		introEditorPane.addHyperlinkListener(new IdePluginLinkListener(this));

		introPanel.add(introEditorPane, "Center");

		JPanel eclipsePanel = new JPanel(new GridBagLayout());
		eclipsePanel.setBorder(new TitledBorder("Eclipse"));
		GridBagConstraints eclipseSettingsConstraints = new GridBagConstraints();
		eclipseSettingsConstraints.fill = GridBagConstraints.BOTH;
		eclipseSettingsConstraints.weightx = 2.0D;
		eclipseSettingsConstraints.insets = new Insets(2, 2, 2, 2);
		eclipseSettingsConstraints.gridy = 0;
		eclipseSettingsConstraints.gridx = 0;
		// The icon spans all three rows of column 0. Later cells reset gridheight to 1 for the
		// label, field and button rows.
		eclipseSettingsConstraints.gridheight = 3;
		eclipseSettingsConstraints.anchor = GridBagConstraints.WEST;

		JLabel eclipseIconLabel = new JLabel(new ImageIcon(
				GuiLayoutUtils.getResource("gfx_eclipse_32.png")));

		eclipsePanel.add(eclipseIconLabel, eclipseSettingsConstraints);

		eclipseSettingsConstraints.gridheight = 1;
		eclipseSettingsConstraints.gridx = 1;
		eclipsePanel.add(new JLabel("Listening address:", SwingConstants.RIGHT),
				eclipseSettingsConstraints);

		eclipseSettingsConstraints.gridx = 2;
		// The column weights come out as 2, 2 and 10, so column 2 takes 10/14 of any extra width.
		eclipseSettingsConstraints.weightx = 10.0D;
		eclipsePanel.add(eclipseAddressField, eclipseSettingsConstraints);

		eclipseSettingsConstraints.gridx = 1;
		eclipseSettingsConstraints.gridy = 1;
		// The constraints object is reused, and each add copies its current values, so weightx has
		// to be set back to 2 before each label.
		eclipseSettingsConstraints.weightx = 2.0D;
		eclipsePanel.add(new JLabel("Listening port:", SwingConstants.RIGHT),
				eclipseSettingsConstraints);

		eclipseSettingsConstraints.gridx = 2;
		eclipseSettingsConstraints.weightx = 10.0D;
		eclipsePanel.add(eclipsePortField, eclipseSettingsConstraints);

		eclipseSettingsConstraints.weightx = 2.0D;
		eclipseSettingsConstraints.gridx = 1;
		eclipseSettingsConstraints.gridy = 2;
		// The test button keeps its preferred size and sits at the right of column 1.
		eclipseSettingsConstraints.fill = GridBagConstraints.NONE;
		eclipseSettingsConstraints.anchor = GridBagConstraints.EAST;
		eclipsePanel.add(eclipseTestButton, eclipseSettingsConstraints);

		// Same grid as the first panel, cell for cell, but holding the second IDE's icon, fields
		// and test button.
		JPanel ideaPanel = new JPanel(new GridBagLayout());
		ideaPanel.setBorder(new TitledBorder("IntelliJ IDEA"));
		GridBagConstraints ideaSettingsConstraints = new GridBagConstraints();
		ideaSettingsConstraints.fill = GridBagConstraints.BOTH;
		ideaSettingsConstraints.weightx = 2.0D;
		ideaSettingsConstraints.insets = new Insets(2, 2, 2, 2);
		ideaSettingsConstraints.gridy = 0;
		ideaSettingsConstraints.gridx = 0;
		ideaSettingsConstraints.gridheight = 3;
		ideaSettingsConstraints.anchor = GridBagConstraints.WEST;

		JLabel ideaIconLabel = new JLabel(new ImageIcon(
				GuiLayoutUtils.getResource("gfx_intellij_32.png")));

		ideaPanel.add(ideaIconLabel, ideaSettingsConstraints);

		ideaSettingsConstraints.gridheight = 1;
		ideaSettingsConstraints.gridx = 1;
		ideaPanel.add(new JLabel("Listening address:", SwingConstants.RIGHT),
				ideaSettingsConstraints);

		ideaSettingsConstraints.gridx = 2;
		ideaSettingsConstraints.weightx = 10.0D;
		ideaPanel.add(ideaAddressField, ideaSettingsConstraints);

		ideaSettingsConstraints.gridx = 1;
		ideaSettingsConstraints.gridy = 1;
		ideaSettingsConstraints.weightx = 2.0D;
		ideaPanel.add(new JLabel("Listening port:", SwingConstants.RIGHT),
				ideaSettingsConstraints);

		ideaSettingsConstraints.gridx = 2;
		ideaSettingsConstraints.weightx = 10.0D;
		ideaPanel.add(ideaPortField, ideaSettingsConstraints);

		ideaSettingsConstraints.weightx = 2.0D;
		ideaSettingsConstraints.gridx = 1;
		ideaSettingsConstraints.gridy = 2;
		ideaSettingsConstraints.fill = GridBagConstraints.NONE;
		ideaSettingsConstraints.anchor = GridBagConstraints.EAST;
		ideaPanel.add(ideaTestButton, ideaSettingsConstraints);

		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(new EmptyBorder(2, 8, 0, 8));

		GridBagConstraints cts = new GridBagConstraints();
		cts.fill = GridBagConstraints.BOTH;
		// All three panels get the same weight, so extra height is shared equally between the
		// intro and the two settings panels.
		cts.weighty = 10.0D;
		cts.weightx = 10.0D;
		cts.insets = new Insets(2, 2, 2, 2);
		cts.gridy = 0;
		cts.gridx = 0;
		contentPanel.add(introPanel, cts);
		cts.gridy = 1;
		contentPanel.add(eclipsePanel, cts);
		cts.gridy = 2;
		contentPanel.add(ideaPanel, cts);

		this.okButton = new JButton("OK");
		// IdeOkListener sets confirmed to true and disposes the dialog.
		this.okButton.addActionListener(new IdeOkListener(this));
		IdeCancelAction cancelAction = new IdeCancelAction(this, "Cancel");
		// The button is built from the action object, so the same instance can also be registered
		// on the root pane below.
		JButton cancelButton = new JButton(cancelAction);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(this.okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(contentPanel, "Center");
		getContentPane().add(buttonPanel, "South");

		this.okButton.setDefaultCapable(true);
		// As the default button, OK fires when Enter is pressed in the dialog.
		getRootPane().setDefaultButton(this.okButton);

		GuiLayoutUtils.registerCancelAction(getRootPane(), cancelAction);

		// The minimum size and the initial size are the same, so the dialog can grow but not
		// shrink below its opening size.
		setMinimumSize(new Dimension(350, 400));
		setSize(350, 400);

		GuiUtils.centerOn(this, window);
	}

	public final boolean showDialog(String message) {
		// Reset on every call, because the same instance can be shown again. A stale true left by
		// an earlier OK would otherwise save the fields after a later close.
		this.confirmed = false;
		// IdeDialogWindowListener shows this as a warning once the window opens.
		this.pendingMessage = message;

		eclipseAddressField.setText(AppConfig.gotoEclipseHost);
		eclipsePortField.setText(Integer.toString(AppConfig.gotoEclipsePort));

		ideaAddressField.setText(AppConfig.gotoIDEAHost);
		ideaPortField.setText(Integer.toString(AppConfig.gotoIDEAPort));

		// The dialog is modal, so this call blocks until OK, Cancel or closing the window hides
		// it.
		setVisible(true);

		// Only OK sets confirmed, so Cancel or closing the window leaves AppConfig unchanged.
		if (this.confirmed) {
			AppConfig.gotoEclipseHost = this.eclipseAddressField.getText();
			AppConfig.gotoEclipsePort = this.eclipsePortField.getIntValue();

			AppConfig.gotoIDEAHost = this.ideaAddressField.getText();
			AppConfig.gotoIDEAPort = this.ideaPortField.getIntValue();
		}

		return this.confirmed;
	}
}
