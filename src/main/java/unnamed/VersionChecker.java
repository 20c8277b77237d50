package unnamed;

/**
 * Checks whether a newer version of the program is published (weekly from the start-up checks,
 * or on demand from the menu) and tells the user.
 */
public final class VersionChecker {

    private VersionChecker() {
    }

    /**
     * Checks for a newer version.
     *
     * @param userRequested whether the user asked for the check (then "no new version" and errors
     *        are shown too)
     */
    public static void check(final boolean userRequested) {
        throw new UnsupportedOperationException("unwritten");
    }
}
