package unnamed;

import com.jcraft.jsch.UserInfo;
import com.tortaria.logmx.mgr.LogFileManager;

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

    /**
     * Called once the session is connected: saves the credentials the user asked to remember.
     */
    public void onConnected() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public String getPassphrase() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public String getPassword() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public boolean promptPassword(String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public boolean promptPassphrase(String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public boolean promptYesNo(String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public void showMessage(String message) {
        throw new UnsupportedOperationException("unwritten");
    }
}
