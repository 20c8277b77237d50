package unnamed;

/**
 * Creates the fragment of a merge or directory tab for one file: opens and parses it.
 */
public final class FragmentFactory {

    private FragmentFactory() {
    }

    /**
     * Creates the fragment for the file at path, part of mergedFile, whose entries are numbered
     * from firstEntryNumber; returns null when the file cannot be added.
     */
    public static Fragment create(String path, MonitoredFile mergedFile, int firstEntryNumber) {
        throw new UnsupportedOperationException("unwritten");
    }
}
