package unnamed;

import com.jcraft.jsch.UserInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.util.AppLog;

import java.awt.GraphicsEnvironment;

/**
 * The JSch user interaction of an SSH connection: gives the stored password or passphrase of the
 * account, asks the user for them when none is stored, and remembers what was typed once the
 * connection succeeded.
 */
public class SftpUserInfo implements UserInfo {

    private final String host;
    private final String user;
    private final String protocol;
    private final Class<? extends LogFileManager> managerClass;

    public SftpUserInfo(String host, String user, String protocol,
            Class<? extends LogFileManager> managerClass) {
        this.host = host;
        this.user = user;
        this.protocol = protocol;
        this.managerClass = managerClass;
    }

    /** The password last given to JSch, and whether the user asked to remember it. */
    private String password = null;
    private boolean remember = false;

    private String passphrase = null;

    /** Prompts since the last connection: a second one means the last answer was refused. */
    private int passwordPrompts = 0;
    private int passphrasePrompts = 0;

    /** True once the session is connected: a password asked from then on is sudo's. */
    private boolean connected = false;

    /**
     * Called once the session is connected: saves the credentials the user asked to remember.
     */
    public void onConnected() {
        if (remember && password != null) {
            EntryInterlacer.storePassword(host, user, protocol, password.toCharArray(), false);
        }
        remember = false;
        connected = true;
        passwordPrompts = 0;
        passphrasePrompts = 0;
    }

    @Override
    public String getPassphrase() {
        return passphrase;
    }

    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Gives the stored password, or asks it (see EntryInterlacer.getCredentials); asks again when
     * called a second time, the password just given having been refused. An account with a
     * private key and no stored password does not try passwords to authenticate (sudo's password,
     * asked once connected, is still given or asked; once accepted, it is given again).
     */
    @Override
    public boolean promptPassword(String message) {
        if (passwordPrompts++ == 0) {
            if (connected && password != null) {
                // sudo's, once more (for another channel): the password last accepted
                return true;
            }
            UserAccount account = EntryInterlacer.findPasswordEntry(host, user, protocol);
            if (!connected && account != null && account.getPrivateKeyPath() != null && account.getPassword() == null) {
                return false;
            }
            Credentials credentials = EntryInterlacer.getCredentials(host, user, protocol, managerClass);
            password = (credentials == null || credentials.getPassword() == null) ? null
                    : new String(credentials.getPassword());
            remember = (credentials != null) && credentials.isRemember();
            return password != null;
        }
        PasswordDialog dialog = ask("password", "The password was refused: please retype it.");
        password = (dialog == null) ? null : dialog.askPassword();
        remember = (dialog != null) && dialog.isRememberSelected();
        return password != null;
    }

    /**
     * Gives the stored passphrase of the private key, or asks it (never stored); asks again when
     * the passphrase just given was wrong.
     */
    @Override
    public boolean promptPassphrase(String message) {
        UserAccount account = EntryInterlacer.findPasswordEntry(host, user, protocol);
        if (passphrasePrompts++ == 0 && account != null && account.getPassphrase() != null) {
            passphrase = new String(PasswordConverter.decode(account.getPassphrase()));
            return true;
        }
        PasswordDialog dialog = ask("passphrase",
                (passphrasePrompts > 1) ? "The passphrase was wrong: please retype it." : "");
        passphrase = (dialog == null) ? null : dialog.askPassword();
        return passphrase != null;
    }

    /** @return the dialog asking what, with the given error line, or null without a display. */
    private PasswordDialog ask(String what, String error) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        PasswordDialog dialog = new PasswordDialog(host, user, protocol, what);
        dialog.setError(error);
        return dialog;
    }

    @Override
    public boolean promptYesNo(String message) {
        return AppLog.askYesNo(message, ErrorContext.getInstance()) == 0;
    }

    /** Messages of the server (banner) go to the log. */
    @Override
    public void showMessage(String message) {
        AppLog.info(message, null);
    }
}
