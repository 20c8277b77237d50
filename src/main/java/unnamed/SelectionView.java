package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * View whose selection the settings dialog follows: the dialog refreshes from it when its
 * selection changes or the mouse drags over it.
 */
public class SelectionView extends JTable {

    SelectionView(final TableModel model, final SettingsDialog dialog) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(new SelectionHandler(this, dialog));
        addMouseMotionListener(new MouseDragHandler(this, dialog));
    }
}
