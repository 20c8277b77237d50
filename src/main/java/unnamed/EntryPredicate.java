package unnamed;

/**
 * The test one filter operator makes on an entry value.
 */
public interface EntryPredicate {

    /**
     * Whether the value (as a value extractor yields it) passes the test.
     */
    boolean test(Object obj);
}
