package unnamed;

/**
 * Identifiers of the buttons of the main toolbar, as stored in the preferences
 * (AppConfig.toolbarButtons, where an empty string is a separator). The constants list the
 * buttons of the default toolbar in their order.
 */
public final class ToolbarButtons {

    /** Open a file. */
    public static final String FIRST_BUTTON = "open";

    /** Open a file through a manager. */
    public static final String SECOND_BUTTON = "openManager";

    /** Reload the current file. */
    public static final String THIRD_BUTTON = "reload";

    /** Switch auto-refresh on or off. */
    public static final String FOURTH_BUTTON = "autoRefresh";

    /** Search text. */
    public static final String FIFTH_BUTTON = "find";

    /** Go to the previous search hit. */
    public static final String SIXTH_BUTTON = "findPrevious";

    /** Go to the next search hit. */
    public static final String SEVENTH_BUTTON = "findNext";

    /** Filter the entries. */
    public static final String EIGHTH_BUTTON = "filter";

    /** Show the filtering states. */
    public static final String NINTH_BUTTON = "filteringStates";

    /** Show the alerts. */
    public static final String TENTH_BUTTON = "alerts";

    /** Open the options. */
    public static final String ELEVENTH_BUTTON = "options";

    private ToolbarButtons() {
    }
}
