package unnamed;

import com.tortaria.logmx.mgr.DirectoryManager;
import com.tortaria.logmx.mgr.managers.BrowsableManager;
import com.tortaria.logmx.mgr.managers.RemoteFileEntry;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Remote file browser shown in a {@link ManagerConfigPanel} in place of its "Browse..." button:
 * lists the folders and files of a {@link BrowsableManager} from a start directory.
 * <p>
 * Evaluation version: every folder is listed, but only the {@link #MAX_FILES} first files of
 * each (by name).
 * </p>
 */
final class RemoteBrowsePanel extends JPanel {

	/** Files listed in a folder by the evaluation version. */
	static final int MAX_FILES = 10;

	private static final String[] COLUMNS = { "Name", "Size", "Modified", "Owner", "Permissions" };

	private final BrowsableManager manager;

	private final ManagerConfigPanel panel;

	private final JDialog dialog;

	/** The directory listed first. */
	private final String startDir;

	/** The directory listed. */
	String currentDir;

	/** What is listed: the folders, then the files shown. */
	final List<RemoteFileEntry> entries = new ArrayList<RemoteFileEntry>();

	final JTable table;

	private final JLabel pathLabel = new JLabel();

	/** Tells how many files the evaluation version hides in this folder. */
	final JLabel limitLabel = new JLabel();

	/**
	 * @param manager  the connected manager to browse.
	 * @param panel    the form the chosen path is written into.
	 * @param dialog   the dialog holding the form.
	 * @param startDir the directory listed first.
	 */
	RemoteBrowsePanel(final BrowsableManager manager, final ManagerConfigPanel panel,
			final JDialog dialog, final String startDir) {
		super(new BorderLayout(0, 4));
		this.manager = manager;
		this.panel = panel;
		this.dialog = dialog;
		this.startDir = startDir;
		table = new JTable(new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return entries.size();
			}

			@Override
			public int getColumnCount() {
				return COLUMNS.length;
			}

			@Override
			public String getColumnName(final int column) {
				return COLUMNS[column];
			}

			@Override
			public Object getValueAt(final int row, final int column) {
				final RemoteFileEntry entry = entries.get(row);
				switch (column) {
				case 0:
					return entry.isDirectory() ? "[" + entry.getName() + "]" : entry.getName();
				case 1:
					return entry.isDirectory() ? "" : Long.toString(entry.getSize());
				case 2:
					return (entry.getModificationDate() == null) ? ""
							: DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(entry.getModificationDate());
				case 3:
					return entry.getOwner();
				default:
					return entry.getPermissions();
				}
			}
		});
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				choose(false);
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 2) {
					final int row = table.rowAtPoint(e.getPoint());
					if (row >= 0 && entries.get(row).isDirectory()) {
						list(childPath(entries.get(row).getName()));
					} else if (row >= 0) {
						choose(true);
					}
				}
			}
		});
		final JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(500, 220));
		final JButton closeButton = new JButton("Close");
		closeButton.setToolTipText("Closes the browser and its connection");
		closeButton.addActionListener(e -> panel.resetBrowse());
		final JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(pathLabel, BorderLayout.CENTER);
		top.add(closeButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(limitLabel, BorderLayout.SOUTH);
	}

	/** Lists the start directory (once the panel is shown). */
	void init() {
		list(startDir);
		table.requestFocusInWindow();
	}

	/** @return the path of an entry of the current directory, ".." giving its parent. */
	private String childPath(final String name) {
		if (name.equals("..")) {
			final int separator = currentDir.lastIndexOf('/');
			return (separator <= 0) ? "/" : currentDir.substring(0, separator);
		}
		return currentDir.endsWith("/") ? currentDir + name : currentDir + '/' + name;
	}

	/** Lists a directory: every folder, and the first files. */
	void list(final String dir) {
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			final List<RemoteFileEntry> listed = new ArrayList<RemoteFileEntry>(manager.listDirectory(dir));
			listed.sort(Comparator.comparing(RemoteFileEntry::getName));
			final List<RemoteFileEntry> files = new ArrayList<RemoteFileEntry>();
			entries.clear();
			for (final RemoteFileEntry entry : listed) {
				(entry.isDirectory() ? entries : files).add(entry);
			}
			entries.addAll(files.subList(0, Math.min(MAX_FILES, files.size())));
			limitLabel.setText((files.size() > MAX_FILES) ? "Evaluation version: " + (files.size() - MAX_FILES)
					+ " more file(s) in this folder are not shown." : " ");
			currentDir = dir;
			pathLabel.setText(dir);
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
		} catch (final Exception e) {
			e.printStackTrace();
			AppLog.showError("Unable to list \"" + dir + "\":\n\n" + ExceptionFormatter.format(e), dialog);
		} finally {
			dialog.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Writes the files selected (the folders, for a directory manager) into the form's file path,
	 * and opens them if asked.
	 */
	private void choose(final boolean open) {
		final List<String> paths = new ArrayList<String>();
		for (final int row : table.getSelectedRows()) {
			if (entries.get(row).isDirectory() == (manager instanceof DirectoryManager)) {
				paths.add(childPath(entries.get(row).getName()));
			}
		}
		if (!paths.isEmpty()) {
			panel.setFilePath(FilePathSplitter.join(paths), open);
		}
	}
}
