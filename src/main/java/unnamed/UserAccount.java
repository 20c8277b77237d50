package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A stored user account of a remote host: login, host and protocol, with its stored password,
 * private key file and key passphrase (preference "userAccounts").
 */
public final class UserAccount implements ExportItem {

    /**
     * "login@host:protocol[password]", optionally followed by "[privateKeyPath]" and
     * "[passphrase]". An empty bracket stands for a null value.
     */
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile(
            "^(.*)@([^@:]*):([^:\\[\\]]*)\\[([^\\]]*)\\](?:\\[([^\\]]*)\\])?(?:\\[([^\\]]*)\\])?$");

    private String host = null;
    private String login = null;
    private String protocol = null;
    /** The password in its stored (encoded) form, or null. */
    private String password = null;
    private String privateKeyPath = null;
    /** The private key passphrase in its stored (encoded) form, or null. */
    private String passphrase = null;

    public UserAccount() {
    }

    public UserAccount(String host, String login, String protocol, String password, String privateKeyPath,
            String passphrase) {
        this.host = host;
        this.login = login;
        this.protocol = protocol;
        this.password = password;
        this.privateKeyPath = privateKeyPath;
        this.passphrase = passphrase;
    }

    public final String getHost() {
        return host;
    }

    public final String getLogin() {
        return login;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getPrivateKeyPath() {
        return privateKeyPath;
    }

    public final String getPassphrase() {
        return passphrase;
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the account, or null if the text is invalid
     */
    public static UserAccount fromString(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = ACCOUNT_PATTERN.matcher(value);
        if (!m.matches()) {
            return null;
        }
        return new UserAccount(m.group(2), m.group(1), m.group(3), emptyToNull(m.group(4)),
                emptyToNull(m.group(5)), emptyToNull(m.group(6)));
    }

    private static String emptyToNull(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }

    private static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    /** Reads an account written by {@link #toJson()}. */
    public static UserAccount fromJson(JSONObject data) {
        return new UserAccount(data.getString("host"), data.getString("login"), data.getString("protocol"),
                data.optString("password", null), data.optString("privateKeyPath", null),
                data.optString("passphrase", null));
    }

    /**
     * The login, host and protocol, and those of the password, key path and passphrase that are
     * set; password and passphrase in their stored (encoded) form.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject data = new JSONObject();
        data.put("login", login);
        data.put("host", host);
        data.put("protocol", protocol);
        data.put("password", password);
        data.put("privateKeyPath", privateKeyPath);
        data.put("passphrase", passphrase);
        return data;
    }

    /** Accounts are told apart by login, host and protocol: "login@host:protocol". */
    @Override
    public final String getKey() {
        return login + '@' + host + ':' + protocol;
    }

    @Override
    public final String getDescription() {
        return login + '@' + host + " (" + protocol + ")";
    }

    /**
     * The stored form read by {@link #fromString(String)}: "login@host:protocol[password]", then
     * "[privateKeyPath]" and "[passphrase]" when either is set.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append(nullToEmpty(login)).append('@').append(nullToEmpty(host)).append(':').append(nullToEmpty(protocol));
        sb.append('[').append(nullToEmpty(password)).append(']');
        if (privateKeyPath != null || passphrase != null) {
            sb.append('[').append(nullToEmpty(privateKeyPath)).append(']');
        }
        if (passphrase != null) {
            sb.append('[').append(passphrase).append(']');
        }
        return sb.toString();
    }
}
