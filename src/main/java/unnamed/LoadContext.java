package unnamed;

/**
 * State of one loading of a file into a tab, handed from the start of the loading to its end.
 */
public final class LoadContext {

    private LoadContext() {
    }

    /**
     * @return a new loading context
     */
    public static LoadContext create() {
        return new LoadContext();
    }
}
