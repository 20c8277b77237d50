package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.SmtpSettings;
import com.tortaria.logmx.util.gui.IntegerField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The page of the alerts in the Options dialog: the alerts, each enabled or not for this session,
 * added and edited with the alert editor ({@link FilterEditDialog}), moved or removed; the SMTP
 * server sending their mails and how many alerts run in a period.
 */
final class AlertsOptionsPanel extends ItemListPanel<Alert> {

    /** The SMTP settings ({@link AppConfig#smtpSettings}). */
    final JTextField serverField = new JTextField(20);
    final IntegerField portField = new IntegerField(1, 5, false, true, false, true, false, 65535);
    final JCheckBox sslBox = new JCheckBox("SSL");
    final JTextField senderField = new JTextField(20);
    final JCheckBox authenticationBox = new JCheckBox("Authentication");
    final JTextField loginField = new JTextField(12);
    final JPasswordField passwordField = new JPasswordField(12);

    /** The rate limit: at most so many alerts run in a period of so many ms. */
    final IntegerField maxAlertsField = new IntegerField(1, 6, false, true, false, true, false, null);
    final IntegerField periodField = new IntegerField(0, 9, false, true, false, true, false, null);

    /**
     * @param mainFrame the Options dialog
     */
    AlertsOptionsPanel(final MainFrame mainFrame) {
        super(mainFrame, "Alert", true);
        addButton("Add...", MainFrame.addIcon, false, () -> edit(null));
        addButton("Edit...", MainFrame.editIcon, true, () -> edit(this.items.get(this.table.getSelectedRow())));
        addButton("Remove", MainFrame.deleteIcon, true, this::removeSelected);

        this.authenticationBox.addActionListener(e -> update());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        final JPanel smtpPanel = new JPanel();
        GuiLayoutUtils.addRows(smtpPanel, new Component[][] {
            {new JLabel("SMTP server: "), this.serverField, new JLabel("Port: "), this.portField, this.sslBox},
            {new JLabel("Sender: "), this.senderField, null, null, this.authenticationBox},
            {new JLabel("Login: "), this.loginField, new JLabel("Password: "), this.passwordField}}, 1, gbc);
        smtpPanel.setBorder(new CompoundBorder(new TitledBorder("Mail of the alerts"), new EmptyBorder(4, 4, 4, 4)));
        final JPanel limitPanel = new JPanel();
        GuiLayoutUtils.addRows(limitPanel, new Component[][] {
            {new JLabel("At most "), this.maxAlertsField, new JLabel(" alerts run every "), this.periodField,
                new JLabel(" ms")}}, -1, gbc);
        limitPanel.setBorder(new CompoundBorder(new TitledBorder("Rate limit"), new EmptyBorder(4, 4, 4, 4)));
        final JPanel settings = new JPanel(new BorderLayout(0, 6));
        settings.add(smtpPanel, BorderLayout.NORTH);
        settings.add(limitPanel, BorderLayout.SOUTH);
        add(settings, BorderLayout.SOUTH);
    }

    /**
     * Fills the page from the preferences: the alerts, the SMTP settings and the rate limit.
     */
    @Override
    protected void load() {
        super.load();
        final SmtpSettings smtp = AppConfig.smtpSettings;
        this.serverField.setText(smtp.server);
        this.portField.setValue(smtp.port);
        this.sslBox.setSelected(smtp.useSsl);
        this.senderField.setText(smtp.sender);
        this.authenticationBox.setSelected(smtp.useAuthentication);
        this.loginField.setText(smtp.login);
        this.passwordField.setText(smtp.password);
        this.maxAlertsField.setValue(AppConfig.nbMaxAlertsInPeriod);
        this.periodField.setValue(AppConfig.alertsPeriodLength);
    }

    /**
     * Writes the page into the preferences (OK): the alerts when changed, the SMTP settings and the
     * rate limit.
     */
    @Override
    protected void store() {
        super.store();
        final SmtpSettings smtp = AppConfig.smtpSettings;
        smtp.server = this.serverField.getText().trim();
        smtp.port = this.portField.getIntValue();
        smtp.useSsl = this.sslBox.isSelected();
        smtp.sender = this.senderField.getText().trim();
        smtp.useAuthentication = this.authenticationBox.isSelected();
        smtp.login = this.loginField.getText();
        smtp.password = new String(this.passwordField.getPassword());
        AppConfig.nbMaxAlertsInPeriod = this.maxAlertsField.getIntValue();
        AppConfig.alertsPeriodLength = this.periodField.getIntValue();
    }

    /**
     * Shows the alerts again; the login and password are used with the authentication only.
     */
    @Override
    public void update() {
        super.update();
        this.loginField.setEnabled(this.authenticationBox.isSelected());
        this.passwordField.setEnabled(this.authenticationBox.isSelected());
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
