/*
 * Builds the file options page and wires it up. The constructor creates the check boxes, combos,
 * text field and most buttons, and init() must then be called to create the browse button, lay
 * everything out and attach the listeners. Several fields are package-visible so the small
 * listener classes can read and change them, while public getters give other classes the
 * components. The static updateDirectoryColor is the callback behind the default-directory field.
 */
package unnamed;

import com.tortaria.logmx.util.SystemUtils;
import com.tortaria.logmx.util.gui.GuiIcons;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Panel containing all options relative to files.
 */
public final class FileOptionsPanel extends BaseOptionsPanel{

  private JCheckBox fileMonitoringBox = null;
  private JCheckBox autoRefreshBox = null;
  private JCheckBox uncompressBox = null;
  /**
   * Package-visible so ConfirmExitListener can read it; confirmExitIfSeveralBox is enabled only
   * while this box is selected.
   */
  JCheckBox confirmExitBox = null;
  JCheckBox confirmExitIfSeveralBox = null;

  private JButton advancedButton = null;
  private JButton explorerButton = null;
  private JButton ideButton = null;
  /**
   * Stays null until init creates it, so nothing may use it before init runs.
   */
  private JButton browseButton = null;

  private JComboBox dropActionCombo = null;
  private JComboBox saveWhenCombo = null;
  JTextField defaultDirField = null;

  private JButton exportButton = null;
  private JButton importButton = null;

  /**
   * Created by ImportOptionsListener on its first use, then kept here so later imports reuse the
   * same chooser.
   */
  ImportFileChooser importChooser = null;

  public FileOptionsPanel(MainFrame mainFrame){
    super(mainFrame);

    fileMonitoringBox = new JCheckBox("Enable file change detection");
    autoRefreshBox = new JCheckBox("Always use Auto-refresh when possible");
    uncompressBox = new JCheckBox("Uncompress files before parsing if needed");
    confirmExitBox = new JCheckBox("Confirm exit");
    confirmExitIfSeveralBox = new JCheckBox("Only if more than one file is opened");

    // Without a height argument, FixedHeightButton uses its default height of 32 pixels.
    advancedButton = new FixedHeightButton("Advanced options...", new ImageIcon(GuiLayoutUtils.getResource("btn_settings.png")));
    explorerButton = new FixedHeightButton("Windows Explorer integration...", new ImageIcon(GuiLayoutUtils.getResource("btn_windows.png")));
    ideButton = new FixedHeightButton("Eclipse/IntelliJ IDEA integration...", new ImageIcon(GuiLayoutUtils.getResource("btn_goto_source.png")));

    dropActionCombo = new JComboBox(new String[]{"Ask me what to do", "Open file in new tab", "Merge file with current file"});

    saveWhenCombo = new JComboBox(new String[]{"Options are modified", "LogMX is closed"});

    // The 25 columns only set a starting width, because init later replaces the preferred size
    // with one 100 pixels wide.
    defaultDirField = new JTextField(25);

    exportButton = new FixedHeightButton("Export all options...", MainFrame.exportIcon);
    importButton = new FixedHeightButton("Import options...", MainFrame.importIcon);
  }

  /**
   * Must be called once after the constructor, because it uses the components created there and
   * adds the listeners that tie them together.
   */
  public final void init(){

    // Created here with a height of 23 pixels, unlike the 32-pixel buttons from the constructor,
    // so it matches the text field row.
    this.browseButton = new FixedHeightButton("Browse...", GuiIcons.browseIcon, 23);

    uncompressBox.setToolTipText("If file extension matches a known compression method (e.g. zip, gzip, ...), "+
    "it will be decompressed using this method, for all Managers (e.g. local file, SFTP, ...)");

    JLabel compressionInfoIcon = new JLabel(GuiIcons.infoIcon);
    compressionInfoIcon.setCursor(GuiUtils.handCursor);
    compressionInfoIcon.setToolTipText("Tell me more about file compression");
    compressionInfoIcon.addMouseListener(new CompressionInfoListener(this));

    // Set the browse button to open the file selection dialog
    browseButton.addActionListener(new DefaultDirBrowseListener(this));

    // Default directory field: background shows whether the path is valid
    GuiUtils.setupTextField(defaultDirField);
    // Each insert, removal or change in the field's text runs PathFieldUpdater, which calls
    // updateDirectoryColor for this panel.
    defaultDirField.getDocument().addDocumentListener(GuiUtils.documentListener(new PathFieldUpdater(this)));

    // Build the panel with the defined components
    this.setLayout(new BorderLayout(0, 0));

    // The flow panel keeps the grid at its preferred size, left-aligned with a 15-pixel vertical
    // gap, instead of stretching it over the whole centre area.
    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 15));
    // Seven rows, one for each option line added below: confirm exit, file monitoring,
    // auto-refresh, uncompress, default directory, drop action and save time.
    JPanel panel2 = new JPanel(new GridLayout(7, 1, 2, 4));
    panel1.add(panel2);

    JPanel confirmExitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    confirmExitPanel.add(confirmExitBox);
    confirmExitPanel.add(confirmExitIfSeveralBox);
    panel2.add(confirmExitPanel);
    panel2.add(fileMonitoringBox);
    panel2.add(autoRefreshBox);

    JPanel uncompressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
    uncompressPanel.add(uncompressBox);
    uncompressPanel.add(compressionInfoIcon);
    panel2.add(uncompressPanel);

    JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
    JLabel label = new JLabel("Default Open directory: ");
    label.setBorder(new EmptyBorder(0, 0, 0, 4));
    panel4.add(label);
    panel4.add(defaultDirField);
    panel4.add(browseButton);
    panel2.add(panel4);

    JPanel panel5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
    JLabel labe2 = new JLabel("When dropping an external file on LogMX: ");
    labe2.setBorder(new EmptyBorder(0, 0, 0, 4));
    panel5.add(labe2);
    panel5.add(dropActionCombo);
    panel2.add(panel5);

    JPanel panel6 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
    JLabel label3 = new JLabel("Saving LogMX options to disk when: ");
    label3.setBorder(new EmptyBorder(0, 0, 0, 4));
    panel6.add(label3);
    panel6.add(saveWhenCombo);
    panel2.add(panel6);

    // A two-row grid with export and IDE buttons on the first row and import, Explorer and
    // advanced buttons on the second; panel8's FlowLayout keeps it left-aligned.
    JPanel panel7 = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5, 3, 1, 3);
    gbc.gridy = 0;
    gbc.gridx = 0;
    panel7.add(exportButton, gbc);
    gbc.gridx = 1;
    panel7.add(ideButton, gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    panel7.add(importButton, gbc);
    gbc.gridx = 1;
    panel7.add(explorerButton, gbc);
    gbc.gridx = 2;
    panel7.add(advancedButton, gbc);
    panel7.setBorder(new EmptyBorder(0, 0, 0, 0));
    JPanel panel8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel8.add(panel7);

    // The option rows take the centre of the BorderLayout and the button grid takes the bottom.
    this.add(panel1, BorderLayout.CENTER);
    this.add(panel8, BorderLayout.SOUTH);

    // WINDOWS INTEGRATION

    // Enable the button only if Windows
    explorerButton.setEnabled(SystemUtils.isWindows());

    // Set listeners and default values
    advancedButton.addActionListener(new AdvancedOptionsListener(this));
    ideButton.addActionListener(new EditorIntegrationListener(this));
    explorerButton.addActionListener(new WindowsIntegrationListener(this));
    confirmExitBox.addChangeListener(new ConfirmExitListener(this));
    exportButton.addActionListener(new ExportOptionsListener(this));
    importButton.addActionListener(new ImportOptionsListener(this));

    // Toggle once so that the change listener updates the dependent check box
    confirmExitBox.setSelected(true);
    // The box starts unselected, so setSelected(false) alone would fire no change event. Selecting
    // it first makes the second call a real change, and the listener then disables the dependent
    // box to match.
    confirmExitBox.setSelected(false);

    // Match the text field height to the browse button
    defaultDirField.setPreferredSize(new Dimension(100, browseButton.getPreferredSize().height));
  }

  @Override
  public final void update(){
    // Nothing to do here
  }

  /**
   * Opens the IDE integration dialog (Eclipse or IntelliJ IDEA)
   */
  protected final void showIdeIntegration(String missingFeature){
    // A new dialog is built on every call; missingFeature is passed on unchanged, and the IDE
    // button passes null.
    IdeIntegrationDialog editorDialog = new IdeIntegrationDialog(mainFrame);
    editorDialog.showDialog(missingFeature);
  }

  public final JCheckBox getFileMonitoringBox(){
    return this.fileMonitoringBox;
  }

  public final JCheckBox getConfirmExitBox(){
    return this.confirmExitBox;
  }

  public final JCheckBox getConfirmExitIfSeveralBox(){
    return this.confirmExitIfSeveralBox;
  }

  public final JTextField getDefaultDirField(){
    return this.defaultDirField;
  }

  public final JComboBox getDropActionCombo(){
    return this.dropActionCombo;
  }

  public final JCheckBox getAutoRefreshBox(){
    return this.autoRefreshBox;
  }

  public final JCheckBox getUncompressBox(){
	  return this.uncompressBox;
  }

  public final JComboBox getSaveWhenCombo(){
	  return this.saveWhenCombo;
  }

  /**
   * Sets the background color of the defaultDir to the invalid color if it is set
   * and the directory does not exist. Sets the color to white otherwise (valid
   * directory or empty path).
   *
   * @see	GuiUtils#invalidColor
   */
  static void updateDirectoryColor(FileOptionsPanel panel){

    // A blank path counts as valid, so an empty field stays white.
    boolean ok = true;
    String path = panel.defaultDirField.getText().trim();

    if (path.length() > 0){
      File file = new File(panel.defaultDirField.getText());
      // Both checks must pass, so a path naming an existing plain file is still marked invalid.
      ok = file.exists() && file.isDirectory();
    }

    // Update background accordingly
    panel.defaultDirField.setBackground(ok ? Color.WHITE : GuiUtils.invalidColor);
  }
}
