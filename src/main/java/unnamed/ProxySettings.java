package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP proxy settings used by the managers that connect to remote hosts (preference
 * "proxySettings").
 */
public final class ProxySettings {

    /**
     * "(true|false),host:port/(true|false),login[encrypted-passwd],(true|false),nonProxyHosts".
     */
    private static final Pattern PROXY_PATTERN = Pattern.compile(
            "^(true|false),([^:]*):(\\d+)/(true|false),([^\\[]*)\\[([^\\]]*)\\],(true|false),(.*)$");

    private boolean useProxy = false;
    private String host = "";
    private int port = 0;
    private boolean useLogin = false;
    private String login = "";
    /** The proxy password in its stored (encrypted) form. */
    private String passwd = "";
    /** True to connect directly to the hosts listed in nonProxyHosts. */
    private boolean useNonProxyHosts = false;
    /** Hosts reached without the proxy. */
    private String nonProxyHosts = "";

    public ProxySettings() {
    }

    public ProxySettings(boolean useProxy, String host, int port, boolean useLogin, String login, String passwd,
            boolean useNonProxyHosts, String nonProxyHosts) {
        this.useProxy = useProxy;
        this.host = host;
        this.port = port;
        this.useLogin = useLogin;
        this.login = login;
        this.passwd = passwd;
        this.useNonProxyHosts = useNonProxyHosts;
        this.nonProxyHosts = nonProxyHosts;
    }

    public final boolean useProxy() {
        return useProxy;
    }

    public final String getHost() {
        return host;
    }

    public final int getPort() {
        return port;
    }

    public final boolean useLogin() {
        return useLogin;
    }

    public final String getLogin() {
        return login;
    }

    public final String getPasswd() {
        return passwd;
    }

    public final boolean useNonProxyHosts() {
        return useNonProxyHosts;
    }

    public final String getNonProxyHosts() {
        return nonProxyHosts;
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the settings, or null if the text is invalid
     */
    public static ProxySettings fromString(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = PROXY_PATTERN.matcher(value);
        if (!m.matches()) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(m.group(3));
        } catch (NumberFormatException e) {
            return null;
        }
        return new ProxySettings(Boolean.parseBoolean(m.group(1)), m.group(2), port,
                Boolean.parseBoolean(m.group(4)), m.group(5), m.group(6),
                Boolean.parseBoolean(m.group(7)), m.group(8));
    }

    /**
     * The stored form read by {@link #fromString(String)}, for example
     * "true,proxy:3128/false,[],false,localhost".
     */
    @Override
    public final String toString() {
        return useProxy + "," + host + ":" + port + "/" + useLogin + "," + login + "[" + passwd + "],"
            + useNonProxyHosts + "," + nonProxyHosts;
    }
}
