/*
 * Modal dialog listing one checkable entry per DataType in the given map, for choosing what to
 * import or export. The constructor builds an OptionItem for each map entry, starts with all
 * entries selected, and keeps OK enabled only while some entry is selected. showAndGetSelection
 * blocks in setVisible until the dialog closes. It then returns the selected types in list order,
 * or null unless finish was called with true.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import com.tortaria.logmx.util.gui.GuiUtils;

public final class OptionsSelectionDialog extends JDialog {
	private JButton okButton = null;

	JList optionList = null;

	private boolean confirmed = false;

	DefaultListModel listModel = new DefaultListModel();

	public OptionsSelectionDialog(boolean isExport, Map<DataType, Integer> options,
			JDialog owner) {
		super(owner, isExport ? "Export" : "Import options...", true);

		// Entries are added in the map's iteration order, which sets the list order and therefore
		// the order of the returned selection.
		Iterator it = options.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			this.listModel.addElement(new OptionItem(this,
					(DataType) entry.getKey(), (Integer) entry.getValue()));
		}

		this.optionList = new JList(this.listModel);

		this.optionList.setCellRenderer(new OptionItemRenderer(this));

		this.optionList.addMouseListener(new OptionListMouseListener(this));

		JPanel checkAllButtonPanel = new JPanel(new BorderLayout());

		JPanel checkAllLinkPanel = new JPanel();
		checkAllButtonPanel.add(checkAllLinkPanel, "East");

		JButton selectAllButton = new JButton("Select all");
		JButton deselectAllButton = new JButton("Deselect all");

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 8, 0, 0);

		GuiLayoutUtils.addRows(checkAllLinkPanel, new Component[][] {{
				selectAllButton, deselectAllButton }}, -1, gbc);

		// A single listener instance serves both buttons and is also given selectAllButton.
		SelectAllListener allNoneListener = new SelectAllListener(this, selectAllButton);
		selectAllButton.addActionListener(allNoneListener);
		deselectAllButton.addActionListener(allNoneListener);

		JPanel contentPanel = new JPanel(new BorderLayout(6, 6));

		contentPanel.add(new JLabel("Select options to "
				+ (isExport ? "export" : "import") + ":"), "North");
		contentPanel.add(new JScrollPane(this.optionList), "Center");
		contentPanel.add(checkAllButtonPanel, "South");

		contentPanel.setBorder(new EmptyBorder(6, 6, 6, 6));

		this.okButton = new JButton("OK");
		this.okButton.addActionListener(new OptionsOkListener(this));

		OptionsCancelAction cancelAction = new OptionsCancelAction(this, "Cancel");
		JButton cancelButton = new JButton(cancelAction);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 6));
		buttonPanel.add(this.okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout(2, 2));
		getContentPane().add(contentPanel, "Center");
		getContentPane().add(buttonPanel, "South");

		// Every entry starts selected and OK is brought in line with that state. With an empty map
		// there is no entry, so OK stays disabled.
		setAllSelected(true);
		updateOkEnabled();

		this.okButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(this.okButton);

		GuiLayoutUtils.registerCancelAction(getRootPane(), cancelAction);

		setSize(300, 300);

		GuiUtils.centerOn(this, owner);
	}

	/**
	 * Returns null when the dialog was not confirmed, which callers can tell apart from a list.
	 */
	public final List<DataType> showAndGetSelection() {
		setVisible(true);

		if (!this.confirmed) {
			return null;
		}

		List selection = new ArrayList();
		for (int i = 0; i < this.listModel.getSize(); i++) {
			OptionItem opt = (OptionItem) this.listModel.get(i);
			if (opt.selected)
				selection.add(opt.dataType);
		}
		return selection;
	}

	/**
	 * confirmed is set before dispose, so showAndGetSelection sees it when the modal setVisible
	 * call returns.
	 */
	protected final void finish(boolean confirm) {
		this.confirmed = confirm;
		dispose();
	}

	/**
	 * The items are changed in place, and the list model fires no event for that, so the list must
	 * be repainted explicitly.
	 */
	final void setAllSelected(boolean select) {
		for (int i = 0; i < this.listModel.getSize(); i++) {
			OptionItem opt = (OptionItem) this.listModel.get(i);
			opt.selected = select;
		}

		this.optionList.repaint();
		updateOkEnabled();
	}

	/**
	 * The scan stops at the first selected item. For example, [false, true, false] stops at index
	 * 1 and enables OK, while all false disables it.
	 */
	final void updateOkEnabled() {
		boolean foundSelected = false;
		for (int i = 0; i < this.listModel.getSize(); i++) {
			OptionItem opt = (OptionItem) this.listModel.get(i);
			if (opt.selected) {
				foundSelected = true;
				break;
			}
		}
		this.okButton.setEnabled(foundSelected);
	}
}
