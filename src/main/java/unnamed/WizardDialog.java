package unnamed;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.DirectoryManager;
import com.tortaria.logmx.mgr.ManagerEntry;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.UrlBuilder;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * The dialog that hosts the {@link WizardPanel} pages of the "open from a manager" wizard; each
 * page reports its state (valid, several URLs) to it and asks it to proceed.
 * <p>
 * The managers of the registry are listed on the left; the page of the one chosen (a
 * {@link ManagerConfigPanel}, built when first chosen) is shown on the right.
 * </p>
 */
public class WizardDialog extends JDialog {

	/** Opens the URLs built by a page, in tabs of the given type. */
	private final BiConsumer<List<String>, TabType> opener;

	final JList<ManagerEntry> managerList;

	private final CardLayout cards = new CardLayout();

	private final JPanel pages = new JPanel(cards);

	/** The pages built so far, and the manager of each. */
	private final Map<ManagerEntry, WizardPanel> pagesByManager = new HashMap<ManagerEntry, WizardPanel>();

	private final Map<WizardPanel, ManagerEntry> managersByPage = new HashMap<WizardPanel, ManagerEntry>();

	/** The page shown, or null. */
	WizardPanel current = null;

	final JButton openButton = new JButton("Open");

	/**
	 * @param owner the main window
	 * @param opener opens the URLs the user chose, in tabs of the given type
	 */
	public WizardDialog(final Frame owner, final BiConsumer<List<String>, TabType> opener) {
		super(owner, "Open from a manager", true);
		this.opener = opener;

		managerList = new JList<ManagerEntry>(
				ManagerRegistry.getInstance().getManagers().toArray(new ManagerEntry[0]));
		managerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		managerList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value,
					final int index, final boolean selected, final boolean focused) {
				final ManagerEntry entry = (ManagerEntry) value;
				final JLabel label = (JLabel) super.getListCellRendererComponent(list,
						entry.getManager().getName(), index, selected, focused);
				label.setIcon(entry.getManager().getFileTypeIcon());
				return label;
			}
		});
		managerList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && managerList.getSelectedValue() != null) {
				showPage(managerList.getSelectedValue());
			}
		});

		openButton.addActionListener(e -> {
			if (current != null) {
				proceed(current, true, false);
			}
		});
		final Action cancel = new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(final ActionEvent e) {
				close();
			}
		};
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				close();
			}
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(openButton);
		buttons.add(new JButton(cancel));
		final JScrollPane listScroll = new JScrollPane(managerList);
		listScroll.setPreferredSize(new Dimension(200, 0));
		final JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(new EmptyBorder(8, 8, 0, 8));
		content.add(listScroll, BorderLayout.WEST);
		content.add(pages, BorderLayout.CENTER);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(openButton);
		GuiLayoutUtils.registerCancelAction(getRootPane(), cancel);

		setSize(820, 560);
		GuiUtils.centerOn(this, owner);
		if (managerList.getModel().getSize() > 0) {
			managerList.setSelectedIndex(0);
		}
	}

	/** Shows the page of a manager, building it the first time. */
	private void showPage(final ManagerEntry entry) {
		WizardPanel page = pagesByManager.get(entry);
		if (page == null) {
			try {
				page = new ManagerConfigPanel(this, entry, this);
			} catch (final RuntimeException e) {
				e.printStackTrace();
				AppLog.showError("Unable to show the settings of \"" + entry.getManager().getName() + "\":\n\n"
						+ ExceptionFormatter.format(e), this);
				return;
			}
			pagesByManager.put(entry, page);
			managersByPage.put(page, entry);
			pages.add(page, String.valueOf(entry.getIndex()));
		}
		if (current != null && current != page) {
			current.onLeave();
		}
		current = page;
		cards.show(pages, String.valueOf(entry.getIndex()));
		page.onShow();
		page.validateFields();
		setMultipleSelection(page, page.hasMultipleUrls());
		page.focusFirstField();
	}

	/** Enables the Open button when the page shown is valid. */
	final void setValid(final WizardPanel page, final boolean valid) {
		if (page == current) {
			openButton.setEnabled(valid);
		}
	}

	/** The Open button tells whether it opens several files. */
	final void setMultipleSelection(final WizardPanel page, final boolean multiple) {
		if (page == current) {
			openButton.setText(multiple ? "Open all" : "Open");
		}
	}

	/**
	 * Opens the URLs of a page (open), then closes the dialog unless keepDialog.
	 */
	final void proceed(final WizardPanel page, final boolean open, final boolean keepDialog) {
		if (open) {
			final ManagerEntry entry = managersByPage.get(page);
			final LogURL[] logUrls = page.buildUrls();
			if (entry == null || logUrls == null || logUrls.length == 0) {
				return;
			}
			final List<String> urls = new ArrayList<String>(logUrls.length);
			for (final LogURL logUrl : logUrls) {
				urls.add(UrlBuilder.build(entry.getManager().getURLPattern(), logUrl));
			}
			opener.accept(urls, (entry.getManager() instanceof DirectoryManager) ? TabType.TYPE_DIRECTORY
					: TabType.TYPE_FILE);
		}
		if (!keepDialog) {
			close();
		}
	}

	/** Leaves the page shown (its browse connection is released) and closes the dialog. */
	private void close() {
		if (current != null) {
			current.onLeave();
		}
		dispose();
	}
}
