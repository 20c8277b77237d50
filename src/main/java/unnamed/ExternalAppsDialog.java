/*
 * Shows a modal dialog where the user runs, edits, adds, duplicates, deletes and reorders external
 * applications. showDialog fills the table with clones of AppConfig.extApps, so every change works
 * on a copy. The action objects call back into moveRow, editSelected, selectRow and getEditor, or
 * change the table's item list directly. The table reports selection changes through
 * onSelectionChanged, which turns the actions on or off. Only when the dialog closes with
 * confirmed set is the working list written back to the config and the menu rebuilt.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.TextFields;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.IconButton;

/**
 * Dialog used to run and maintain external applications
 * 
 */
public final class ExternalAppsDialog extends JDialog implements ResultTableListener {

	/* OK button - closes the dialog keeping the changes */
	private JButton okButton;
	
	/* whether the dialog was closed with the OK button */
	boolean confirmed;
	
	/* main window */
	MainWindow mainFrame;
	
	/* table of the external applications */
	ResultTable appTable;	
	
	/* shared external application edit dialog */
	private static AppEditDialog editor = null;
	
	/**
	 * Created in the constructor and turned on or off by updateActionStates as the selection
	 * changes.
	 */
	private Action openAction;
	private Action editAction;
	private Action addAction;
	private Action duplicateAction;
	private Action deleteAction;
	private Action moveUpAction;
	private Action moveDownAction;
	
	/**
	 * Creates the external applications dialog
	 */
	public ExternalAppsDialog() {
		super(MainWindow.getInstance(), "External applications", true);
		this.confirmed = false;
		this.okButton = new JButton("OK");
		this.mainFrame = null;
		this.appTable = null;
		this.openAction = null;
		this.editAction = null;
		this.addAction = null;
		this.duplicateAction = null;
		this.deleteAction = null;
		this.moveUpAction = null;
		this.moveDownAction = null;		
		this.mainFrame = MainWindow.getInstance();
		
		okButton.addActionListener(new ConfirmListener(this));
		
		CloseDialogAction cancelAction = new CloseDialogAction(this, "Cancel");
		JButton cancelButton = new JButton(cancelAction);
		
		// The table must exist before the actions and buttons that use it, and every action must
		// exist before updateActionStates runs below, since it calls setEnabled on each one.
		appTable = new ResultTable(this);
		moveUpAction = new MoveUpAction(this);
		moveDownAction = new MoveDownAction(this);
		addAction = new AddAppAction(this);
		duplicateAction = new DuplicateAppAction(this);
		deleteAction = new DeleteAppAction(this);
		editAction = new EditAppAction(this);
		openAction = new RunCommandAction(this);
		
		JButton openButton = createToolButton(openAction,
				"Open application", MainWindow.getInstance().getMenus().getToolsMenu()
						.getIcon());
		JButton editButton = createToolButton(editAction,
				"Edit application", MainFrame.editIcon);
		JButton addButton = createToolButton(addAction,
				"Add application", MainFrame.addIcon);
		JButton duplicateButton = createToolButton(duplicateAction,
				"Duplicate application", MainFrame.duplicateIcon);
		JButton deleteButton = createToolButton(deleteAction,
				"Delete selected application(s)", MainFrame.deleteIcon);
		JButton moveUpButton = createToolButton(moveUpAction,
				"Move application up", MainFrame.moveUpIcon);
		JButton moveDownButton = createToolButton(moveDownAction,
				"Move application down", MainFrame.moveDownIcon);
		JLabel appsLabel = new JLabel("Current external applications: ");
		appsLabel.setBorder(new EmptyBorder(10, 10, 5, 0));
		JPanel appsPanel = new JPanel(new BorderLayout());
		appsPanel.add(
				new JScrollPane(appTable,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		appsPanel.setBorder(new EmptyBorder(0, 10, 7, 3));
		JPanel northPanel = new JPanel(new BorderLayout());
		JPanel toolsPanel = new JPanel(new GridLayout(7, 1, 0, 2));
		toolsPanel.add(openButton);
		toolsPanel.add(editButton);
		toolsPanel.add(addButton);
		toolsPanel.add(duplicateButton);
		toolsPanel.add(deleteButton);
		toolsPanel.add(moveUpButton);
		toolsPanel.add(moveDownButton);
		toolsPanel.setBorder(new EmptyBorder(0, 0, 0, 10));
		northPanel.add(toolsPanel, BorderLayout.NORTH);
		JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		okCancelPanel.add(okButton);
		okCancelPanel.add(cancelButton);
		JPanel southPanel = new JPanel(new BorderLayout(5, 0));
		southPanel.add(okCancelPanel, BorderLayout.EAST);
		southPanel.setBorder(new EmptyBorder(0, 10, 7, 5));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(appsLabel, BorderLayout.NORTH);
		getContentPane().add(appsPanel, BorderLayout.CENTER);
		getContentPane().add(northPanel, BorderLayout.EAST);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		// Sets the first enabled states before the dialog is shown; showDialog sets them again
		// after loading data.
		updateActionStates();
		okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(okButton);
		GuiLayoutUtils.registerCancelAction(getRootPane(),
				cancelAction);
		GuiUtils.applyBounds(this, new Rectangle(0, 0, 600, 443), mainFrame);
		GuiUtils.centerOn(this, mainFrame);
	}

	/**
	 * Displays the external applications dialog by loading the data from the
	 * config and storing it back if the OK button is clicked
	 */
	public final void showDialog() {
		// Cloning each entry means changes made before Cancel, or before closing from the title
		// bar, never reach AppConfig.extApps.
		List<TextFields> absModel = new ArrayList<TextFields>(
				AppConfig.extApps.size());
		for (TextFields app : AppConfig.extApps) {
			absModel.add((TextFields) app.clone());
		}
		appTable.setItems(absModel);
		appTable.refreshData();
		updateActionStates();
		// Reset before the modal setVisible blocks; only ConfirmListener sets it true, so any
		// other way of closing counts as Cancel.
		confirmed = false;
		setVisible(true);
		if (confirmed) {
			// The table's working list itself becomes the config list, and the menu is rebuilt so
			// it shows the new entries and order.
			AppConfig.extApps = appTable.getItems();
			mainFrame.getExternalAppsMenu().rebuild();
		}
	}

	/**
	 * Moves the current row down or up depending on the passed direction value
	 */
	public final void moveRow(int dir) {
		// dir is -1 from MoveUpAction or +1 from MoveDownAction. For example, with row 2 selected
		// and dir -1, the entry is removed at 2 and put back at 1. updateActionStates keeps the
		// moves from running past either end.
		int currIndex = appTable.getSelectedRow();
		int newIndex = currIndex + dir;
		List<TextFields> absModel = appTable.getItems();
		absModel.add(newIndex, absModel.remove(currIndex));
		selectRow(newIndex);
	}
	
	/**
	 * Brings up the edit form for editing the currently selected external
	 * application and saves it at the current table position
	 */
	public final void editSelected() {
		List<TextFields> selection = appTable.getSelectedItems();
		int selectedRow = appTable.getSelectedRow();
		// The view row is changed to a model index because the item list is in model order.
		int s = appTable.convertRowIndexToModel(selectedRow);
		
		if (selection.isEmpty())
			return;
		
		// The editor works on a clone and returns null on Cancel, so the table's entry is
		// untouched unless OK was pressed.
		TextFields app = getEditor().editApplication(selection.get(0));
		if (app == null)
			return;
		
		List<TextFields> absModel = appTable.getItems();
		// Removing and re-adding at the same index puts the edited copy where the original was.
		absModel.remove(s);
		absModel.add(s, app);			
		selectRow(selectedRow);
	}
	
	private void updateActionStates() {
		int size = appTable.getModel().getRowCount();
		int si = appTable.getSelectedRow();
		// Example: 5 rows with only row 4 selected gives up true and down false. With no row
		// selected, only the add action stays as it was.
		int srs[] = appTable.getSelectedRows();
		boolean one = srs.length == 1;
		boolean any = srs.length > 0;
		boolean up = one && si > 0;
		boolean down = one && si != size - 1;
		openAction.setEnabled(any);
		editAction.setEnabled(one);
		duplicateAction.setEnabled(one);
		moveUpAction.setEnabled(up);
		moveDownAction.setEnabled(down);
		deleteAction.setEnabled(srs.length > 0);
	}

	@Override
	public final void onSelectionChanged() {
		updateActionStates();
	}

	@Override
	public final void onOpenSelected() {
		List<TextFields> selection = appTable.getSelectedItems();
		if (selection.isEmpty())
			return;
		// Every selected entry is passed on, not just the first, so several applications can be
		// launched at once.
		mainFrame.getContext().launchApps(selection, this);
	}

	/**
	 * The actions are built without a name or icon, so each button gets its icon and tooltip here.
	 */
	private static final JButton createToolButton(Action action,
			String tooltip, Icon icon) {
		JButton b = new IconButton(action);
		b.setIcon(icon);
		b.setToolTipText(tooltip);
		return b;
	}

	final void selectRow(final int index) {
		// Refreshes first so the table matches the changed item list before the index is selected
		// and scrolled into view.
		appTable.refreshData();
		appTable.getSelectionModel().setSelectionInterval(index, index);
		appTable.scrollRectToVisible(appTable.getCellRect(index, 0, false));
	}

	/**
	 * Returns the dialog used for editing the attributes of an external
	 * application. Creates it at the first invocation of the method
	 */
	final AppEditDialog getEditor() {
		// The editor is static, so every instance of this dialog shares one, owned by whichever
		// dialog created it first and always in external application mode.
		if (editor == null) {
			editor = new AppEditDialog(this, false);
		}

		return editor;
	}
	
}
