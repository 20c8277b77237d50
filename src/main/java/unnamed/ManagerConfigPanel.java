/*
 * Builds the wizard form for one log manager: one row per URL-template parameter, turned back into
 * LogURL objects on demand. The constructor clones the manager's template and creates a widget for
 * each parameter according to its type. Each widget is recorded in parameterFields under the
 * parameter name. buildUrls copies widget values into that clone and populateFields copies them
 * the other way, while field listeners route every edit into refreshState, which revalidates,
 * enables buttons and cancels an active browse. For remote browsable managers, browse creates a
 * fresh manager instance, opens it and swaps a card to a browse panel, and onLeave releases that
 * instance on its own thread.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ManagerEntry;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.UrlBuilder;
import com.tortaria.logmx.mgr.managers.BrowsableManager;
import com.tortaria.logmx.mgr.managers.LocalDirectoryManager;
import com.tortaria.logmx.mgr.managers.SCPFileManager;
import com.tortaria.logmx.mgr.managers.SFTPDirectoryManager;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;
import com.tortaria.logmx.mgr.managers.SocketManager;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiIcons;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.HostComboBox;
import com.tortaria.logmx.util.gui.IntegerField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class ManagerConfigPanel extends WizardPanel {

	final ManagerEntry managerEntry;
	/**
	 * Maps each displayed parameter name to its value source: a JCheckBox for BOOLEAN, a
	 * ButtonGroup for ENUM, otherwise the text component; insertion order follows the display
	 * order, and reserved SFTP parameters are absent.
	 */
	private LinkedHashMap<String, Object> parameterFields = null;
	/**
	 * Working URL that buildUrls overwrites with the widget values on every call; it starts as a
	 * clone of the template and is replaced by setLogUrl.
	 */
	private LogURL logUrl = null;

	final JDialog dialog;

	/** String to inform user how to open file using this manager. */
	private final String urlPattern;

	private Font font = null;

	/**
	 * Both flags come from comparing the manager's class name; isSftp covers the SFTP file manager
	 * and the SFTP directory manager.
	 */
	private final boolean isScp, isSftp;
	/**
	 * Set while building rows, for FILEPATH, LOGIN and HOST parameters; if a type appears twice,
	 * the last row wins.
	 */
	JTextComponent filePathField = null;
	LoginTextField userField = null;
	JTextComponent hostField = null;
	private LoginSelector loginSelector = null;
	private HostComboBox hostSelector = null;

	/**
	 * First parameter whose value source is a JComponent; ENUM rows hold a ButtonGroup, which is
	 * not a component, so they are never chosen.
	 */
	private JComponent firstField = null;
	/** false while fields are filled programmatically, to suppress state refreshes. */
	private boolean initialized = true;

	/** Whether the Manager supports browsing. */
	private final boolean isBrowsable;
	/**
	 * True while the browse card is shown; refreshState uses it to decide whether an edit must
	 * tear the browse down.
	 */
	boolean browsing = false;
	/**
	 * Set when onLeave starts a release thread and cleared once openSelectedFile completes for a
	 * new browse.
	 */
	private boolean releasing = false;
	/**
	 * Instance created for each browse, separate from the manager held by managerEntry, so
	 * browsing never initializes the shared one.
	 */
	LogFileManager manager = null;
	JButton browseButton = null;
	JPanel cardPanel = null;
	CardLayout cardLayout = null;
	/**
	 * Time of the last accepted browse request, compared against the next one to drop clicks under
	 * 100 apart.
	 */
	long lastBrowseTime = 0;

	/**
	 * Static, so it is shared by every panel: the browse notice is shown once per run, not once
	 * per panel.
	 */
	static boolean evaluationNoticePending = true;

	/** Contextual button that is displayed only for SFTP Managers */
	private JButton substitutionButton = null;

	/** Keep track of user substitution option (SFTP only) */
	SudoSettings userSubstitution = null;

	/** For Socket Manager */
	private final boolean isSocket;
	private SocketConfigPanel socketConfigPanel = null;

	public ManagerConfigPanel(WizardDialog wizardDialog,
			final ManagerEntry managerEntry, final JDialog dialog) {
		super(wizardDialog);
		this.dialog = dialog;
		this.managerEntry = managerEntry;

		LogFileManager lfm = managerEntry.getManager();

		String mgrClassname = managerEntry.getManagerClass().getName();
		logUrl = (LogURL) lfm.getTemplateLogURL().clone(); // work only on
		// clone!
		urlPattern = lfm.getURLPattern();
		// The local directory manager is excluded, so no remote Browse card is built for it even
		// though it implements BrowsableManager.
		isBrowsable = (lfm instanceof BrowsableManager)
				&& !(LocalDirectoryManager.class.getName().equals(mgrClassname));
		isSocket = (SocketManager.class.getName().equals(mgrClassname));
		isScp = (SCPFileManager.class.getName().equals(mgrClassname));
		isSftp = (SFTPFileManager.class.getName().equals(mgrClassname))
				|| (SFTPDirectoryManager.class.getName().equals(mgrClassname));

		if (font == null) {
			Font f = GuiUtils.getDefaultFont();
			font = f.deriveFont(Font.ITALIC, f.getSize() - 1);
		}

		// One listener instance is shared by every text field row.
		DocumentListener doc = new FieldDocumentListener(this);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel centerPanel = new JPanel(new BorderLayout(0, 8));
		JPanel fieldPanel = new JPanel(layout);
		centerPanel.add(fieldPanel, BorderLayout.NORTH);

		setBorder(new EmptyBorder(6, 6, 6, 6));
		setLayout(new BorderLayout(0, 9));

		String notice = "";
		if (isScp) {
			notice = "NOTE: Please use SFTP Manager instead if you can, since SCP Manager doesn't"
					+ " support great features like SFTP does (eg. AutoRefresh).\n\n";
		} else if (isSocket) {
			notice = "NOTE: You can use this Manager to receive logs sent via Log4j/Logback Socket Appenders or any other socket.\n\n";
		}

		JTextArea explanation = new JTextArea(notice
				+ "You can open logs for this Manager using the form below, "
				+ "or using URL pattern:\n" + urlPattern);
		explanation.setEditable(false);
		explanation.setLineWrap(true);
		explanation.setWrapStyleWord(true);
		explanation.setOpaque(false);
		explanation.putClientProperty("MXText.noGradient", "true");
		explanation.setFont(font);
		add(explanation, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel;
		// The card panel starts with only the "btn" card; browse later adds a "browse_panel" card
		// and resetBrowse switches back.
		if (isBrowsable) {
			browseButton = new JButton("Browse...");
			// Stays disabled until refreshState finds every required non-path parameter filled.
			browseButton.setEnabled(false);
			browseButton.addActionListener(new BrowseActionListener(this));
			browseButton.addMouseListener(new BrowseMouseListener(this));

			cardLayout = new CardLayout();
			cardPanel = new JPanel(cardLayout);
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonPanel.add(browseButton);
			cardPanel.add(buttonPanel, "btn");  // NO I18N
			centerPanel.add(cardPanel, BorderLayout.CENTER);
			if (isSftp) {
				substitutionButton = new JButton("User substitution...", GuiIcons.USER_ICON);
				substitutionButton.setToolTipText("Use this if the log file to open can only be read by a user who cannot open an SFTP connection");
				substitutionButton.addActionListener(new UserSubstitutionActionListener(this));
				// Each insert at index 0 goes before what is already there, giving the order
				// Account, User substitution, Browse.
				buttonPanel.add(substitutionButton, 0);
				JButton accountButton = new JButton("Account...");
				accountButton.setToolTipText("Password, private key and passphrase stored for this login on this host");
				accountButton.addActionListener(e -> editAccount());
				buttonPanel.add(accountButton, 0);
			}
		} else if (isSocket) {
			// The socket manager gets no Browse button but a labelled, scrollable panel that
			// refreshState updates with the TCP and SSL choices.
			buttonPanel = new JPanel(new GridBagLayout());
			GridBagConstraints socketConstraints = new GridBagConstraints();
			socketConfigPanel = new SocketConfigPanel();
			JScrollPane panelScroll = new JScrollPane(socketConfigPanel,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			panelScroll.setPreferredSize(new Dimension(350, 130));
			panelScroll.setBorder(BorderFactory.createEmptyBorder());
			socketConstraints.gridx = socketConstraints.gridy = 0;
			socketConstraints.fill = GridBagConstraints.HORIZONTAL;
			JLabel label = new JLabel("Supported configurations for logging frameworks (Socket Appenders):");
			label.setHorizontalAlignment(SwingConstants.LEFT);
			buttonPanel.add(label, socketConstraints);
			socketConstraints.insets = new Insets(5, 0, 0, 0);
			socketConstraints.gridy++;
			buttonPanel.add(panelScroll, socketConstraints);
			centerPanel.add(buttonPanel, BorderLayout.CENTER);
		}

		// Rows are sized for every parameter; rows for skipped SFTP parameters stay null at the
		// end, because i only advances past the skip check, and removeNullRows drops them.
		final int count = logUrl.getSize();

		// Column 1 differs between the two grids: paramRows holds the value source, panelRows
		// holds what is laid out, such as a holder panel or a composite selector.
		Object[][] paramRows = new Object[count][3];
		JComponent[][] panelRows = new JComponent[count][3];

		parameterFields = new LinkedHashMap<String, Object>(count);

		LocalBrowseButton button = null;
		ButtonGroup bg = null;
		JTextComponent textField = null;

		int i = -1;
		for (Iterator<LogURLParameter> it = logUrl.getParameters().iterator(); it
				.hasNext();) {
			LogURLParameter param = it.next();
			Object value = param.getDefaultValue();
			LogURLParameterType type = param.getType();
			String tooltip = param.getTooltip();
			// Reserved SFTP parameters get no row and no parameterFields entry, so neither
			// buildUrls' widget loop nor populateFields touches them.
			if (isSftp && SFTPFileManager.reservedParameters.contains(param.getName())) {
				continue;
			}
			i++;
			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
			JLabel nameLabel = new JLabel(param.getName() + ": ",
					SwingConstants.RIGHT);
			nameLabel.setToolTipText(tooltip);
			paramRows[i][0] = nameLabel;
			panelRows[i][0] = nameLabel;
			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

			if (type == LogURLParameterType.BOOLEAN) {
				// The checkbox sits in a left-aligned flow panel, so the grid's BOTH fill
				// stretches the holder and not the box.
				final JPanel holder = new JPanel(new FlowLayout(
						FlowLayout.LEFT, 5, 0));
				JCheckBox cb = new JCheckBox();
				paramRows[i][1] = cb;
				panelRows[i][1] = holder;
				holder.add(cb);
				// A default that is not a Boolean is ignored and the box starts unchecked.
				if (value != null) {
					if (value instanceof Boolean) {
						cb.setSelected(((Boolean) value).booleanValue());
					}
				}
				cb.addItemListener(new CheckBoxItemListener(this));
			} else if (type == LogURLParameterType.ENUM) {
				// Radio buttons are laid out in a holder, while the ButtonGroup is kept as the
				// value source; its tooltip therefore goes to the holder further down.
				JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
				bg = new ButtonGroup();
				paramRows[i][1] = bg;
				panelRows[i][1] = holder;
				final Object[] optionValues = param.getPossibleValues();
				// With no option values the row stays empty; validateFields then sees no selection
				// and, for a required parameter, marks the page invalid.
				if (optionValues == null) {
					AppLog.warn("No values-array specified for parameter \""
							+ param.getName() + "\" of type enum.", dialog);
				} else {
					for (final Object o : optionValues) {
						JRadioButton btn = new JRadioButton(o.toString());
						bg.add(btn);
						holder.add(btn);
						// Defaults are matched with equals against the option object, while
						// populateFields matches the button text against the value's string form.
						if (param.getDefaultValue() != null) {
							if (param.getDefaultValue().equals(o)) {
								btn.setSelected(true);
							}
						}
						btn.setToolTipText(tooltip);
						btn.addItemListener(new RadioItemListener(this));
					}
				}
				// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
			} else {
				JComponent fullFieldOverride = null;
				if (type == LogURLParameterType.PASSWORD) {
					textField = new JPasswordField();
				} else if (type == LogURLParameterType.INTEGER) {
					// The default is cast to Integer, so an INTEGER parameter's default must be an
					// Integer or this cast throws.
					textField = new IntegerField(0, 5, true, true,
							param.isOptional(), false, false, null);
					if (param.getDefaultValue() != null) {
						((IntegerField) textField).setValue(
								(Integer) param.getDefaultValue());
					}
				} else if (type == LogURLParameterType.FILEPATH) {
					textField = new JTextField();
					filePathField = textField;
				} else if (type == LogURLParameterType.LOGIN) {
					// The selector is laid out as a whole, but its editor field is the value
					// source, and its user field receives the credential indicators.
					loginSelector = new LoginSelector(getLoginChoices());
					textField = loginSelector.getEditorField();
					fullFieldOverride = loginSelector;
					userField = loginSelector.getUserField();
					loginSelector.setSelectionListener(new LoginSelectionListener(this));
				} else if (type == LogURLParameterType.HOST) {
					// The list is all known host names across every account and protocol, from
					// getHostNames.
					hostSelector = new HostComboBox(getHostNames());
					textField = hostSelector.getEditorField();
					fullFieldOverride = hostSelector;
					hostField = textField;
				} else if (type == LogURLParameterType.LOCAL_DIRECTORY) {
					textField = new JTextField();
					JPanel panel = new JPanel(new BorderLayout(5, 0));
					panel.add(textField, BorderLayout.CENTER);
					// Besides the shared document listener, the text field gets a local-directory
					// change handler, and the button opens a chooser that writes into it.
					button = new LocalBrowseButton(this, "Browse...", GuiIcons.browseIcon);
					button.addActionListener(new LocalDirectoryBrowseListener(this, textField));
					textField.getDocument().addDocumentListener(
							GuiUtils.documentListener(new LocalDirectoryChangeHandler(this, textField)));
					panel.add(button, BorderLayout.EAST);
					fullFieldOverride = panel;
				} else {
					textField = new JTextField();
				}
				paramRows[i][1] = textField;
				panelRows[i][1] = fullFieldOverride != null ? fullFieldOverride : textField;
				// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
				if (value != null) {
					// Default text is set before the shared listener is attached, so filling in
					// defaults does not trigger refreshState while the form is half built.
					textField.setText(value.toString());
				}
				textField.getDocument().addDocumentListener(doc);
				GuiUtils.setupTextField(textField);
			}

			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
			if (paramRows[i][1] instanceof JComponent) {
				((JComponent) paramRows[i][1]).setToolTipText(tooltip);
				// Only the first JComponent value source is kept for focusFirstField.
				if (firstField == null) {
					firstField = (JComponent) paramRows[i][1];
				}
			} else {
				// Reached for ButtonGroup value sources, so the holder panel carries the tooltip
				// instead.
				panelRows[i][1].setToolTipText(tooltip);
			}
			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
			String s = param.isOptional() ? ", optional" : "";
			// For an optional parameter with default 22, the label suffix reads ", optional,
			// default: 22".
			s += (value != null) ? ", default: " + value : "";
			JLabel infoLabel = new JLabel("  (" + type + s + ")");
			paramRows[i][2] = infoLabel;
			panelRows[i][2] = infoLabel;
			// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

			parameterFields.put(param.getName(), paramRows[i][1]);
		}

		// Drops the trailing null rows left by skipped parameters before handing the grid to the
		// layout helper.
		panelRows = removeNullRows(panelRows);

		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTH;
		GuiLayoutUtils.addRows(fieldPanel, panelRows, 1, constraints);

		// restore last-opened URL:
		Map<String, String> urls = AppConfig.lastManagersURL;

		// Last URLs are keyed by manager class name; populate returns false when the stored text
		// doesn't match the pattern, and the form then keeps its defaults.
		String lastUrl = urls.get(managerEntry.getManagerClass().getName());
		if ((lastUrl != null)
				&& (UrlBuilder.populate(logUrl, managerEntry.getManager()
						.getURLPattern(), lastUrl))) {
			// Substitution is read before populateFields so the icon update there reflects it; on
			// failure a default SudoSettings remains.
			if (isSftp) {
				userSubstitution = new SudoSettings();
				try {
					// A parse failure is only printed, and the fresh default settings stay in
					// place.
					SFTPFileManager.parseUserSubstitution(logUrl, userSubstitution);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			populateFields();
		}

		// Runs after all rows exist and any stored URL is applied, with populating false, so
		// buttons are enabled from a full buildUrls pass.
		refreshState(false);
	}

	/**
	 * Precondition: browse has just created a BrowsableManager in manager. Only the first URL is
	 * used; any exception from init or preload propagates to browse, which reports it.
	 */
	public final void openSelectedFile() throws Exception {
		LogURL[] logURLs = buildUrls();

		if (logURLs == null || logURLs.length == 0) {
			return;
		}
		LogURL logURL = logURLs[0]; // only 1 (has been validated against)
		String mgrURL = UrlBuilder.build(manager.getURLPattern(),
				logURL);
		manager.init(logURL, mgrURL);
		((BrowsableManager) manager).preload();
		releasing = false;
	}

	@Override
	public final LogURL[] buildUrls() {
		// Collects every path split from the FILEPATH field; filepathKey remembers which parameter
		// to overwrite in each clone.
		List<String> filepaths = new ArrayList<String>(2);

		String filepathKey = null;
		for (Iterator<Map.Entry<String, Object>> it = parameterFields
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> entry = it.next();
			LogURLParameter param = logUrl.getParameter(entry.getKey());
			Object value = entry.getValue();

			if (param.getType() == LogURLParameterType.BOOLEAN) {
				// BOOLEAN and INTEGER values are stored typed, not as text.
				param.setValue(((JCheckBox) value).isSelected());
			} else if (param.getType() == LogURLParameterType.INTEGER) {
				param.setValue(((IntegerField) value).getValue());
			} else if (param.getType() == LogURLParameterType.FILEPATH) {
				String input = ((JTextField) value).getText();
				// The working URL keeps the full raw input, while the split paths feed one clone
				// each below.
				filepaths.addAll(FilePathSplitter.split(input));
				param.setValue(input);
				filepathKey = param.getName();
			} else if (param.getType() == LogURLParameterType.ENUM) {
				// Takes the text of the first selected button; with nothing selected, the
				// parameter keeps its previous value.
				Enumeration<AbstractButton> btns = ((ButtonGroup) value)
						.getElements();
				while (btns.hasMoreElements()) {
					AbstractButton btn = btns.nextElement();
					if (btn.isSelected()) {
						param.setValue(btn.getText());
						break;
					}
				}
			} else {
				param.setValue(((JTextField) value).getText());
			}
		}

		// Maps the substitution settings onto the reserved parameters: NONE gives "n" and clears
		// user, password prompt and login shell; SUDO gives "s" and SUDO_SU gives "ss". Any other
		// mode sets only the three detail parameters and leaves the mode value as it was.
		if (isSftp && userSubstitution != null) {
			LogURLParameter userSubstParam = logUrl.getParameter("UserSubstit.");
			if (userSubstitution.mode == SudoMode.NONE) {
				userSubstParam.setValue("n");  // NO I18N
				logUrl.getParameter("NewUser").setValue("");
				logUrl.getParameter("NeedPasswd").setValue(false);
				logUrl.getParameter("SimuLogin").setValue(false);
			} else {
				if (userSubstitution.mode == SudoMode.SUDO) {
					userSubstParam.setValue("s");  // NO I18N
				} else if (userSubstitution.mode == SudoMode.SUDO_SU) {
					userSubstParam.setValue("ss");  // NO I18N
				}
				logUrl.getParameter("NewUser").setValue(userSubstitution.sudoUser);
				logUrl.getParameter("NeedPasswd").setValue(userSubstitution.promptPassword);
				logUrl.getParameter("SimuLogin").setValue(userSubstitution.loginShell);
			}
		}

		// With no split paths the live working URL is returned, not a copy, so a later buildUrls
		// call mutates what the caller holds.
		if (filepaths.isEmpty()) {
			return new LogURL[] { logUrl };
		}

		LogURL[] result = new LogURL[filepaths.size()];
		for (int i = 0; i < filepaths.size(); i++) {
			// If the splitter yields two paths, two clones come back, each carrying one path in
			// the FILEPATH parameter.
			result[i] = (LogURL) logUrl.clone();
			result[i].getParameter(filepathKey).setValue(filepaths.get(i));
		}

		return result;
	}

	/** Loading a new URL. */
	@Override
	public final void setLogUrl(LogURL logUrl) {
		// Later buildUrls calls write into this object, since it becomes the working URL.
		this.logUrl = logUrl;
		populateFields();
	}

	/**
	 * Reverse of buildUrls. Parameters with a null value leave their widget untouched, and
	 * reserved SFTP parameters are not written because they have no widget.
	 */
	private void populateFields() {
		// Suppresses refreshState from the listeners fired by each setText or setSelected; the
		// finally block restores it even if a cast fails.
		initialized = false;
		try {
			for (Iterator<Map.Entry<String, Object>> it = parameterFields
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Object> entry = it.next();
				LogURLParameter param = logUrl.getParameter(entry.getKey());
				Object value = entry.getValue();

				if (param.getValue() != null) {
					if (param.getType() == LogURLParameterType.BOOLEAN) {
						((JCheckBox) value)
						.setSelected((Boolean) param.getValue());
					} else if (param.getType() == LogURLParameterType.ENUM) {
						Enumeration<AbstractButton> btns = ((ButtonGroup) value)
								.getElements();
						String paramValueStr = param.getValue().toString();
						while (btns.hasMoreElements()) {
							AbstractButton btn = btns.nextElement();
							// Matches by button text; if none matches, the group's previous
							// selection stays.
							if (btn.getText().equals(paramValueStr)) {
								btn.setSelected(true);
							}
						}
					} else {
						((JTextField) value).setText(param.getValue()
								.toString());
					}
				}
			}

			// Substitution settings read in the constructor are reflected on the button icon here.
			if (isSftp) {
				updateSubstitutionIcon();
			}
		} finally {
			initialized = true;
			// populating is true, so validation and the login indicator run, but button enabling
			// and browse reset are skipped.
			refreshState(true);
		}
	}

	/**
	 * The setText fires the shared document listener and so refreshState; without a path field,
	 * only the multiple-selection flag is updated.
	 */
	public final void setFilePath(String filePath, boolean attemptOpen) {
		if (filePathField != null) {
			filePathField.setText(filePath);
			if (attemptOpen) {
				proceed(true, false);
			}
		}
		setMultipleSelection(hasMultipleUrls());
	}

	@Override
	public final boolean hasMultipleUrls() {
		// With a path field, counts split paths directly instead of building URLs, so it does not
		// write into the working URL.
		if (filePathField != null) {
			String text = filePathField.getText();
			List<String> filepaths = FilePathSplitter.split(text);
			if (filepaths.size() > 1) {
				return true;
			}
		} else {
			LogURL[] logURLs = buildUrls();
			if ((logURLs != null) && (logURLs.length > 1)) {
				return true;
			}
		}
		return false;
	}

	/** Fields state computation then state notification (enable buttons...). */
	final void refreshState(boolean populating) {
		// Returns at once while fields are filled programmatically, so nothing is computed from
		// half-applied values.
		if (!initialized) {
			return;
		}

		validateFields();

		// Decides whether Browse and substitution can be used: every required parameter other than
		// FILEPATH must be non-null and, if a String, non-blank after trimming. A host of "  "
		// therefore disables both, while an empty path does not.
		if (!populating && (isBrowsable || isSftp)) {
			boolean filled = true;
			LogURL[] logURLs = buildUrls();
			if (logURLs == null || logURLs.length == 0) {
				filled = false;
			} else {
				LogURL logURL = logURLs[0]; // only 1 checked
				for (Iterator<LogURLParameter> it = logURL.getParameters()
						.iterator(); it.hasNext();) {
					LogURLParameter param = it.next();
					LogURLParameterType type = param.getType();
					// The path is excluded so browsing can start before any file is chosen.
					if ((type == LogURLParameterType.FILEPATH) || param.isOptional()) {
						continue;
					}
					if (param.getValue() == null) {
						filled = false;
						break;
					} else // test null or empty string
					if ((param.getValue() instanceof String)
							&& param.getValue().toString().trim().length() == 0) {
						filled = false;
						break;
					}
				}
			}
			if (isBrowsable) {
				browseButton.setEnabled(filled);
			}
			if (isSftp) {
				substitutionButton.setEnabled(filled);
				updateSubstitutionIcon();
			}
		}

		// Any user edit during a browse returns to the button card and releases the connection, so
		// the browse panel never runs on outdated parameters.
		if (!populating) {
			if (browsing) {
				resetBrowse();
			}
		}

		updateLoginIndicator();

		// Reads the transport from the URL: a BOOLEAN parameter gives SSL and an ENUM parameter
		// gives TCP only when its value is "TCP"; if several exist, the last one wins.
		if (isSocket) {
			boolean tcp = true, ssl = true;
			LogURL[] logURLs = buildUrls();
			if (logURLs == null || logURLs.length == 0) {
				return;
			}
			LogURL logURL = logURLs[0];
			for (LogURLParameter param : logURL.getParameters()) {
				if (param.getType() == LogURLParameterType.BOOLEAN) {
					ssl = (Boolean) param.getValue();
				} else if (param.getType() == LogURLParameterType.ENUM) {
					tcp = "TCP".equals(param.getValue());
				}
			}
			socketConfigPanel.refresh(tcp, ssl);
		}
	}

	/**
	 * Precondition: a browse has run, so cardLayout and manager are set; refreshState calls this
	 * only while browsing is true.
	 */
	public final void resetBrowse() {
		browsing = false;
		cardLayout.show(cardPanel, "btn"); // reset browse button
		manager.releaseResources(false); // close connection
	}

	@Override
	final void validateFields() {
		for (Iterator<Map.Entry<String, Object>> it = parameterFields.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, Object> entry = it.next();
			LogURLParameter param = logUrl.getParameter(entry.getKey());
			Object value = entry.getValue();
			// Optional, BOOLEAN and unknown parameters never block validity.
			if (param == null || param.isOptional()
					|| param.getType() == LogURLParameterType.BOOLEAN) {
				continue;
			} else if (param.getType() == LogURLParameterType.ENUM) {
				if (((ButtonGroup) value).getSelection() == null) {
					setValid(false);
					return;
				}
			} else if ("".equals(((JTextField) value).getText())) {
				// Unlike refreshState, the text is not trimmed, so "  " passes here; the first
				// missing field stops the scan.
				setValid(false);
				return;
			}
		}

		setValid(true);
	}

	/**
	 * Edits the account stored for the login and host typed (password, private key, passphrase).
	 */
	final void editAccount() {
		// Expects both the host and the login fields to exist; the Account button is only built
		// for SFTP managers.
		RemoteFileDialog dialog = new RemoteFileDialog(SwingUtilities.getWindowAncestor(this), hostField.getText(),
				userField.getText(), ManagerRegistry.stripDirSuffix(managerEntry.getManager().getProtocolName()));
		dialog.setVisible(true);
		// Only an accepted dialog stores the account, after which the drop-down lists and the
		// indicator are refreshed so the new entry appears.
		if (dialog.accepted) {
			dialog.storeAccount();
			refreshChoices();
			updateLoginIndicator();
		}
	}

	final void updateLoginIndicator() {
		boolean keyExists = false, passwordExists = false, passphraseExists = false;
		if ((userField != null) && (hostField != null)) {
			// The account is looked up by the typed host, the typed login and the protocol name
			// after stripDirSuffix; with no match, all three indicators are false.
			UserAccount ua = EntryInterlacer.findPasswordEntry(
					hostField.getText(),
					userField.getText(),
					ManagerRegistry.stripDirSuffix(managerEntry.getManager()
							.getProtocolName()));
			if (ua != null) {
				keyExists = ua.getPrivateKeyPath() != null;
				passwordExists = ua.getPassword() != null;
				passphraseExists = ua.getPassphrase() != null;
			}
			userField.setCredentialIndicators(keyExists, passwordExists, passphraseExists);
		}
	}

	/**
	 * The set removes duplicate hosts, and the resulting order is unspecified.
	 */
	private final static String[] getHostNames() {
		Set<String> hosts = new HashSet<String>();
		for (UserAccount ua : AppConfig.userAccounts) {
			hosts.add(ua.getHost());
		}
		return hosts.toArray(new String[hosts.size()]);
	}

	private final LoginChoice[] getLoginChoices() {
		String protocol = ManagerRegistry.stripDirSuffix(managerEntry.getManager()
				.getProtocolName());

		// for this Manager
		Set<LoginChoice> accounts = new HashSet<LoginChoice>();
		// Flags are set after adding, which is fine because the set holds the same object.
		for (UserAccount ua : AppConfig.userAccounts) {
			if (ua.getProtocol().equals(protocol)) {
				LoginChoice v = LoginChoice.ofAccount(ua.getLogin(), ua.getHost());
				accounts.add(v);
				v.hasKey = ua.getPrivateKeyPath() != null;
				v.hasPassword = ua.getPassword() != null;
			}
		}

		// for other Managers
		Set<LoginChoice> others = new HashSet<LoginChoice>();
		for (UserAccount ua : AppConfig.userAccounts) {
			// This list takes logins from every account, including those of this protocol.
			others.add(LoginChoice.ofLogin(ua.getLogin()));
		}

		// add headers:
		LoginChoice[] choices = new LoginChoice[accounts.size() + others.size() + 2];
		// Layout: header, this protocol's accounts, header, all logins. With two accounts and
		// three distinct logins, the array length is 2 + 3 + 2 = 7.
		int i = 0;
		choices[i++] = LoginChoice.header("Known accounts for "
				+ protocol.toUpperCase());
		for (LoginChoice v : accounts) {
			choices[i++] = v;
		}
		choices[i++] = LoginChoice.header("Known logins");
		for (LoginChoice o : others) {
			choices[i++] = o;
		}

		return choices;
	}

	/**
	 * Refreshes list of UserAccounts and Hosts for drop-down menus.
	 */
	public final void refreshChoices() {
		if (loginSelector != null) {
			loginSelector.setChoices(getLoginChoices());
		}
		if (hostSelector != null) {
			hostSelector.setItems(getHostNames());
		}
		if ((hostField != null) && (hostSelector != null)) {
			// Replacing the host items can change the selection; re-selecting the typed text keeps
			// it, and the flag stops that selection change from triggering refreshState.
			initialized = false;
			hostSelector.setSelectedItem(hostField.getText());
			initialized = true;
		}
	}

	/**
	 * Precondition: substitutionButton exists, which holds only for SFTP managers.
	 */
	final void updateSubstitutionIcon() {
		// update substitutionButton
		if (userSubstitution == null || userSubstitution.mode == SudoMode.NONE) {
			substitutionButton.setIcon(GuiIcons.USER_ICON);
		} else {
			// When substitution is active, the icon shows OK only if an sftp-server binary
			// location is configured for the typed host; without a host field, it shows OK.
			boolean sftpConfigurationOK = true;
			if (hostField != null) {
				String hostname = hostField.getText();
				String binLocation = AppConfig.sftpServerBinFilelocations.get(hostname);
				if (binLocation == null) {
					sftpConfigurationOK = false;
				}
			}
			substitutionButton.setIcon(sftpConfigurationOK ? GuiIcons.OK_ICON : GuiIcons.WARNING_ICON);
		}
	}

	@Override
	public final void onShow() {
		refreshChoices();
		updateLoginIndicator();
	}

	@Override
	public final void onLeave() {
		if (isBrowsable && (manager != null)) {
			// Release runs off the event thread; releasing stays true until the next successful
			// openSelectedFile.
			new ManagerReleaseThread(this, "LogMX_BrowseMgrRelease").start();
			releasing = true;
		}
	}

	@Override
	public final void focusFirstField() {
		if (firstField != null) {
			// Both focus requests are issued, one after the other.
			firstField.requestFocus();
			firstField.requestFocusInWindow();
		}
	}

	public final boolean isReleasing() {
		return releasing;
	}

	/** Removes rows left empty in the grid (skipped parameters). */
	private final static JComponent[][] removeNullRows(JComponent[][] panelRows) {
		// Keeps rows whose label cell is set, in order. With five parameters of which two are
		// skipped, rows 3 and 4 are null and the result has three rows.
		int realRows = 0;
		for (JComponent[] row : panelRows) {
			if (row[0] != null) {
				realRows++;
			}
		}

		JComponent[][] realPanelRows = new JComponent[realRows][];

		int i = 0;
		for (JComponent[] row : panelRows) {
			if (row[0] != null) {
				realPanelRows[i] = row;
				i++;
			}
		}

		return realPanelRows;
	}

	public final JDialog getDialog() {
		return dialog;
	}

	/** Opens the browse panel; clicks closer than 100 ms to the previous one are ignored. */
	final void browse(long when) {
		// Requests less than 100 after the last accepted one are dropped, for example when=1050
		// after 1000; only accepted requests move lastBrowseTime.
		if (when - lastBrowseTime < 100) {
			return;
		}
		lastBrowseTime = when;
		LogURL[] logURLs = buildUrls();
		if (logURLs == null || logURLs.length == 0) {
			return;
		}
		// Fresh instance per browse; openSelectedFile then initializes this instance, not the one
		// held by managerEntry.
		manager = ManagerRegistry.createManagerInstance(managerEntry.getManager().getClass());
		try {
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			openSelectedFile();
			// The static flag is cleared first, so the notice is shown on the first browse of a
			// run only.
			if (evaluationNoticePending) {
				evaluationNoticePending = false;
				try {
					throw new EvaluationException();
				} catch (Exception e) {
					AppLog.showHtml(
							"In this <B>Evaluation version</B>, the file browser will show all folders,<BR>but only the <B>10 first files</B> in each folder.", dialog);
				}
			}
			// start browsing in the directory of the typed file path
			String startDir = "/";
			// Start directory examples: "logs/app.log" becomes "/logs/app.log" and gives "/logs".
			// "app.log" gives an empty prefix and falls back to "/". "\\logs\\a.log" has no '/',
			// so its last backslash is used, giving "\\logs".
			if (filePathField != null) {
				String path = filePathField.getText().trim();
				if (path.length() == 0) {
					startDir = "/";
				} else {
					char first = path.charAt(0);
					if (first != '/' && first != '\\') {
						path = '/' + path;
					}
					int lastSeparator = path.lastIndexOf('/');
					if (lastSeparator < 0) {
						lastSeparator = path.lastIndexOf('\\');
					}
					startDir = path.substring(0, lastSeparator);
					if (startDir.length() == 0) {
						startDir = "/";
					}
				}
			}
			RemoteBrowsePanel browsePanel = new RemoteBrowsePanel((BrowsableManager) manager, this, dialog, startDir);
			// Added on each browse under the same name, then shown; resetBrowse returns to the
			// "btn" card.
			cardPanel.add(browsePanel, "browse_panel");
			cardLayout.show(cardPanel, "browse_panel");
			browsing = true;
			// Deferred so that the card switch completes in this event before the panel's
			// initialization work starts.
			SwingUtilities.invokeLater(new BrowsePanelInitTask(this, browsePanel));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure from creating, opening or preloading the manager is shown in a dialog;
			// the finally block still restores the cursor.
			AppLog.error("Error while initializing Manager:\n\n"
					+ ExceptionFormatter.format(e), dialog);
			return;
		} finally {
			dialog.setCursor(Cursor.getDefaultCursor());
		}
	}

	final void editUserSubstitution() {
		UserSubstitutionDialog substitutionDialog = new UserSubstitutionDialog(this);
		// A null result is treated as cancel and leaves the previous settings and icon unchanged.
		SudoSettings result = substitutionDialog.edit(userSubstitution);
		if (result != null) {
			userSubstitution = result;
			updateSubstitutionIcon();
		}
	}

}
