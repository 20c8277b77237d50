/*
 * Creates a new alert and lets the user fill it in through the edit dialog. Only when the dialog
 * returns true does it enable the alert, add it to both AppConfig.alerts and the owner panel's
 * list, and refresh that list.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewFilterListener implements ActionListener {

    private FilterPanel owner;
    private MonitoredFile panel;

    NewFilterListener(FilterPanel owner, MonitoredFile panel) {
        super();
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Open a filter edit window to build a new filter
        Alert filter = new Alert();

        FilterEditDialog editDialog = new FilterEditDialog(owner, filter, panel);
        if (editDialog.showDialog()) {
            // A cancelled dialog leaves the new alert unreferenced, so nothing is added anywhere.
            filter.enabled = true;
            AppConfig.alerts.add(filter);
            owner.alertList.add(filter);
            owner.alertList.refresh();
        }

    }
}
