/*
 * Handles the action that edits the alert selected in the owner panel's list. With nothing
 * selected it does nothing; otherwise it opens an edit dialog on that alert and file, and
 * refreshes the list only when the dialog returns true.
 */
package unnamed;

import com.tortaria.logmx.business.Alert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyFilterListener implements ActionListener {

    private FilterPanel owner;
    private MonitoredFile file;

    ApplyFilterListener(FilterPanel owner, MonitoredFile file) {
        super();
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        Alert selected = owner.alertList.getSelected();
        if (selected == null) {
            return;
        }

        // Show the filter edit window
        FilterEditDialog editDialog = new FilterEditDialog(owner, selected, file);

        if (editDialog.showDialog()) {
            owner.alertList.refresh();
        }
    }
}
