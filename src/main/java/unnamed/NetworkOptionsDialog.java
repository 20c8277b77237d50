/*
 * Modal dialog that edits the HTTP proxy settings and the stored accounts held in AppConfig. The
 * constructor only builds the layout. open fills the fields, swaps AppConfig.userAccounts for a
 * copy that Remove and the account editor change, and blocks in setVisible until close disposes
 * the dialog. Afterwards, an unconfirmed dialog restores the original list, and a confirmed one
 * writes a new ProxySettings and applies it.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.IntegerField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The network options, opened from the Managers page of the Options dialog: the HTTP proxy of the
 * remote managers ({@link AppConfig#proxySettings}) and the stored accounts
 * ({@link AppConfig#userAccounts}), each changed with the account editor of the open dialog.
 */
final class NetworkOptionsDialog extends JDialog {

    private final JCheckBox proxyBox = new JCheckBox("Connect to remote hosts through an HTTP proxy");

    private final JTextField hostField = new JTextField(20);

    private final IntegerField portField = new IntegerField(0, 5, false, true, false, true, false, 65535);

    private final JCheckBox loginBox = new JCheckBox("Proxy login:");

    private final JTextField loginField = new JTextField(12);

    /** The proxy password, stored encoded. */
    private final JPasswordField passwordField = new JPasswordField(12);

    private final JCheckBox nonProxyBox = new JCheckBox("No proxy for the hosts (e.g. *.lan|db1):");

    private final JTextField nonProxyField = new JTextField(20);

    /** The stored accounts, by their description. */
    private final JList<String> accountList = new JList<String>();

    /** Whether the user confirmed the options. */
    boolean confirmed = false;

    /**
     * @param owner the Options dialog
     */
    NetworkOptionsDialog(final MainFrame owner) {
        // The true flag makes the dialog modal, which is what lets open wait in setVisible for the
        // user's answer.
        super(owner, "Network options", true);
        // One set of constraints, stretching components horizontally with a 2-pixel gap, is handed
        // to addRows for every row of the proxy panel.
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        final JPanel proxyPanel = new JPanel();
        proxyPanel.setBorder(new CompoundBorder(new TitledBorder("Proxy"), new EmptyBorder(2, 5, 2, 5)));
        GuiLayoutUtils.addRows(proxyPanel, new Component[][] {
            {this.proxyBox},
            {new JLabel("Host:"), this.hostField, new JLabel(" Port:"), this.portField},
            {this.loginBox, this.loginField, new JLabel(" Password:"), this.passwordField},
            {this.nonProxyBox, this.nonProxyField}}, 1, gbc);

        final JButton editButton = new JButton("Edit...");
        editButton.addActionListener(e -> editAccount());
        final JButton removeButton = new JButton("Remove");
        // getSelectedIndex is -1 with no selection, and remove(-1) would throw, hence the guard;
        // the list is rebuilt afterwards so rows and account indices stay aligned.
        removeButton.addActionListener(e -> {
            if (this.accountList.getSelectedIndex() >= 0) {
                AppConfig.userAccounts.remove(this.accountList.getSelectedIndex());
                listAccounts();
            }
        });
        // One column of equal-width buttons; at the north of a BorderLayout panel they keep their
        // natural height instead of stretching along the list.
        final JPanel accountButtons = new JPanel(new GridLayout(0, 1, 4, 4));
        accountButtons.add(editButton);
        accountButtons.add(removeButton);
        final JPanel east = new JPanel(new BorderLayout());
        east.add(accountButtons, BorderLayout.NORTH);
        final JPanel accountsPanel = new JPanel(new BorderLayout(6, 6));
        accountsPanel.setBorder(new CompoundBorder(new TitledBorder("Stored accounts"), new EmptyBorder(2, 5, 5, 5)));
        accountsPanel.add(new JScrollPane(this.accountList), BorderLayout.CENTER);
        accountsPanel.add(east, BorderLayout.EAST);

        final JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        mainPanel.add(proxyPanel, BorderLayout.NORTH);
        mainPanel.add(accountsPanel, BorderLayout.CENTER);

        // close is passed as the callback taking the confirm flag, which open reads after
        // setVisible returns.
        GuiLayoutUtils.addOkCancel(this, mainPanel, this::close);
        pack();
        GuiUtils.centerOn(this, owner);
    }

    /**
     * Closes the dialog.
     *
     * @param confirm whether the user confirmed the options
     */
    void close(final boolean confirm) {
        this.confirmed = confirm;
        dispose();
    }

    /** Shows the stored accounts. */
    private void listAccounts() {
        // Rebuilt from scratch in the order of AppConfig.userAccounts; setListData installs a new
        // model, which also clears the selection.
        final List<String> descriptions = new ArrayList<String>();
        for (final UserAccount account : AppConfig.userAccounts) {
            descriptions.add(account.getDescription());
        }
        this.accountList.setListData(descriptions.toArray(new String[0]));
    }

    /** Changes the selected account in the account editor. */
    void editAccount() {
        // The selected row equals the account's index in AppConfig.userAccounts because
        // listAccounts keeps their order; with no selection nothing happens.
        final int index = this.accountList.getSelectedIndex();
        if (index >= 0) {
            final UserAccount account = AppConfig.userAccounts.get(index);
            // The editor starts from the account's host, login and protocol; only when it is
            // accepted is the account stored and the list refreshed.
            final RemoteFileDialog editor = new RemoteFileDialog(this, account.getHost(), account.getLogin(),
                    account.getProtocol());
            editor.setVisible(true);
            if (editor.accepted) {
                editor.storeAccount();
                listAccounts();
            }
        }
    }

    /**
     * Shows the dialog; stores the proxy settings and applies them when the user confirms, and
     * keeps the accounts as changed only then.
     */
    void open() {
        final ProxySettings proxy = AppConfig.proxySettings;
        this.proxyBox.setSelected(proxy.useProxy());
        this.hostField.setText(proxy.getHost());
        this.portField.setValue(proxy.getPort());
        this.loginBox.setSelected(proxy.useLogin());
        this.loginField.setText(proxy.getLogin());
        // The stored password is encoded, so it is decoded back to text before it is shown.
        this.passwordField.setText(new String(PasswordConverter.decode(proxy.getPasswd())));
        this.nonProxyBox.setSelected(proxy.useNonProxyHosts());
        this.nonProxyField.setText(proxy.getNonProxyHosts());
        // The account editor changes the stored accounts: it works on a copy until OK
        final List<UserAccount> accounts = AppConfig.userAccounts;
        AppConfig.userAccounts = new ArrayList<UserAccount>(accounts);
        listAccounts();
        // Reset before showing so that closing the window any other way than a confirming close
        // counts as a cancel.
        this.confirmed = false;
        setVisible(true);
        // Cancelled: the original list goes back in place, dropping the changes made to the copy.
        if (!this.confirmed) {
            AppConfig.userAccounts = accounts;
            return;
        }
        // Text fields are trimmed and the password is encoded again before storing.
        AppConfig.proxySettings = new ProxySettings(this.proxyBox.isSelected(), this.hostField.getText().trim(),
                this.portField.getIntValue(), this.loginBox.isSelected(), this.loginField.getText().trim(),
                PasswordConverter.encode(this.passwordField.getPassword()), this.nonProxyBox.isSelected(),
                this.nonProxyField.getText().trim());
        ProxySettingsProvider.apply();
    }
}
