package unnamed;

/**
 * The level filter control of the main window: which log levels are shown.
 */
public final class LevelRegistry {

    /**
     * @return the highest level value known
     */
    public int getMaxValue() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the given level flags in the control.
     *
     * @param flags for each level value, whether the level is shown
     */
    public void applyFlags(final boolean[] flags) {
        throw new UnsupportedOperationException("unwritten");
    }
}
