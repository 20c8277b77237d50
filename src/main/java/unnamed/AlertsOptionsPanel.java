package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;

import java.util.List;

/**
 * The page of the alerts in the Options dialog: the alerts, each enabled or not for this session,
 * added and edited with the alert editor ({@link FilterEditDialog}), moved or removed.
 */
final class AlertsOptionsPanel extends ItemListPanel<Alert> {

    /**
     * @param mainFrame the Options dialog
     */
    AlertsOptionsPanel(final MainFrame mainFrame) {
        super(mainFrame, "Alert", true);
        addButton("Add...", MainFrame.addIcon, false, () -> edit(null));
        addButton("Edit...", MainFrame.editIcon, true, () -> edit(this.items.get(this.table.getSelectedRow())));
        addButton("Remove", MainFrame.deleteIcon, true, this::removeSelected);
    }

    /**
     * Opens the alert editor on an alert of the page, or on a new alert added enabled at the end.
     *
     * @param alert the alert, or null for a new one
     */
    private void edit(final Alert alert) {
        final MonitoredFile file = ErrorContext.getInstance().getCurrentFile();
        final Alert edited = (alert == null) ? new Alert() : alert;
        if (!new FilterEditDialog((file == null) ? null : file.getFilterPanel(), edited, file).showDialog()) {
            return;
        }
        if (alert == null) {
            edited.enabled = true;
            this.items.add(edited);
        }
        changed(this.items.indexOf(edited));
    }

    @Override
    List<Alert> preferences() {
        return AppConfig.alerts;
    }

    @Override
    Alert copy(final Alert item) {
        return (Alert) item.clone();
    }

    @Override
    String describe(final Alert item) {
        return item.name + "  (" + item.describeConditions() + " -> " + item.describeActions() + ")";
    }

    @Override
    boolean isEnabled(final Alert item) {
        return item.enabled;
    }

    @Override
    void setEnabled(final Alert item, final boolean enabled) {
        item.enabled = enabled;
    }

    /**
     * Replaces the alerts of the preferences: the auto-refreshed tabs run the enabled ones from
     * then on, and the filter panels list them.
     */
    @Override
    void write(final List<Alert> newItems) {
        AppConfig.alerts = newItems;
        for (final MonitoredFile file : ErrorContext.getInstance().getFiles()) {
            if (file.getAutoRefreshManager() != null) {
                ErrorContext.getInstance().getAlertManager().collectAlerts(file);
            }
            file.getFilterPanel().alertList.refresh();
        }
    }
}
