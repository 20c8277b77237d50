package unnamed;

/**
 * Identifiers of the buttons of the main toolbar, as stored in the preferences
 * (AppConfig.toolbarButtons, where an empty string is a separator). The constants list the
 * buttons of the default toolbar in their order.
 */
public final class ToolbarButtons {

    /** Open a file. */
    public static final String OPEN = "open";

    /** Open a file through a manager. */
    public static final String OPEN_MANAGER = "openManager";

    /** Reload the current file. */
    public static final String RELOAD = "reload";

    /** Switch auto-refresh on or off. */
    public static final String AUTO_REFRESH = "autoRefresh";

    /** Search text. */
    public static final String FIND = "find";

    /** Go to the previous search hit. */
    public static final String FIND_PREVIOUS = "findPrevious";

    /** Go to the next search hit. */
    public static final String FIND_NEXT = "findNext";

    /** Filter the entries. */
    public static final String FILTER = "filter";

    /** Show the filtering states. */
    public static final String FILTERING_STATES = "filteringStates";

    /** Show the alerts. */
    public static final String ALERTS = "alerts";

    /** Open the options. */
    public static final String OPTIONS = "options";

    private ToolbarButtons() {
    }
}
