package unnamed;

/**
 * Gives the proxy settings in effect (AppConfig.proxySettings) and applies them to the JVM.
 */
public final class ProxySettingsProvider {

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
        throw new UnsupportedOperationException("unwritten");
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
        throw new UnsupportedOperationException("unwritten");
    }
}
