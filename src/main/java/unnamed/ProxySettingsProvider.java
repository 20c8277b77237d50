package unnamed;

import com.tortaria.logmx.AppConfig;

import java.util.regex.Pattern;

/**
 * Gives the proxy settings in effect (AppConfig.proxySettings) and applies them to the JVM.
 */
public final class ProxySettingsProvider {

    /** The protocols whose JVM proxy properties are set. */
    private static final String[] PROTOCOLS = { "http", "https" };

    private ProxySettingsProvider() {
    }

    /**
     * @return the settings used when the preference is absent (no proxy)
     */
    public static ProxySettings getDefaultSettings() {
        return new ProxySettings();
    }

    /**
     * Applies AppConfig.proxySettings to the JVM's proxy system properties.
     */
    public static void apply() {
        ProxySettings settings = AppConfig.proxySettings;
        for (String protocol : PROTOCOLS) {
            if (settings.useProxy()) {
                System.setProperty(protocol + ".proxyHost", settings.getHost());
                System.setProperty(protocol + ".proxyPort", Integer.toString(settings.getPort()));
            } else {
                System.clearProperty(protocol + ".proxyHost");
                System.clearProperty(protocol + ".proxyPort");
            }
        }
        // Used by HTTP and HTTPS alike
        if (settings.useProxy() && settings.useNonProxyHosts()) {
            System.setProperty("http.nonProxyHosts", settings.getNonProxyHosts());
        } else {
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /**
     * Returns the proxy settings to use to reach the given host with the given protocol.
     *
     * @param host the host to reach
     * @param protocol the protocol ("sftp", "ftp", ...)
     * @param checkNonProxyHosts true to give null for a host listed in the non-proxy hosts
     * @param requireProxy true to give null when no proxy is in use
     * @return the settings, or null when no proxy is to be used
     */
    public static ProxySettings getProxySettings(String host, String protocol, boolean checkNonProxyHosts,
            boolean requireProxy) {
        ProxySettings settings = AppConfig.proxySettings;
        if (settings == null || (requireProxy && !settings.useProxy())) {
            return null;
        }
        if (checkNonProxyHosts && settings.useNonProxyHosts() && isNonProxyHost(host, settings.getNonProxyHosts())) {
            return null;
        }
        return settings;
    }

    /**
     * @param nonProxyHosts host names separated by '|', each may start or end with '*' (the JVM's
     *            "http.nonProxyHosts" form, see {@link #apply()})
     * @return true if host is one of them
     */
    private static boolean isNonProxyHost(String host, String nonProxyHosts) {
        for (String pattern : nonProxyHosts.split("\\|")) {
            pattern = pattern.trim().toLowerCase();
            String regex = Pattern.quote(pattern).replace("*", "\\E.*\\Q");
            if (pattern.length() > 0 && host.toLowerCase().matches(regex)) {
                return true;
            }
        }
        return false;
    }
}
