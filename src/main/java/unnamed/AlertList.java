package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * List of the alerts in the filter panel of a tab: the alerts of the preferences, each with its
 * conditions and actions, the disabled ones greyed.
 */
public class AlertList extends JList<Alert> {

    /** The alerts shown. */
    private final DefaultListModel<Alert> alerts = new DefaultListModel<Alert>();

    public AlertList() {
        setModel(this.alerts);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {
                Alert alert = (Alert) value;
                super.getListCellRendererComponent(list, alert.name + ": when " + alert.describeConditions() + " do "
                        + alert.describeActions(), index, isSelected, cellHasFocus);
                setEnabled(alert.enabled);
                return this;
            }
        });
        refresh();
    }

    /** The alert selected, or null. */
    public Alert getSelected() {
        return getSelectedValue();
    }

    /** Adds alert at the end of the list. */
    public void add(Alert alert) {
        this.alerts.addElement(alert);
    }

    /** Shows the alerts again. */
    public void refresh() {
        Alert selected = getSelectedValue();
        this.alerts.clear();
        for (Alert alert : AppConfig.alerts) {
            this.alerts.addElement(alert);
        }
        setSelectedValue(selected, true);
    }
}
