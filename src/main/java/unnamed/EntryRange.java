package unnamed;

/**
 * Range of entries of a tab (first and last shown).
 */
public class EntryRange {
}
