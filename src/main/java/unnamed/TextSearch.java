package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One text search on a file: whether its text is a regular expression, the hits it found, the
 * current hit, and whether it was cleared. Also holds the text matching helpers that the filters
 * share.
 */
public class TextSearch {

    /** Whether the searched text is a regular expression */
    private boolean regex = false;

    /** The hits found, in entry order */
    private List<SearchHit> hits = new ArrayList<SearchHit>();

    /** Index of the current hit in {@link #hits}, -1 before the first one */
    private int currentIndex = -1;

    /** Whether the search was cleared from its file */
    private boolean cleared = false;

    /**
     * Whether text contains value, ignoring case.
     */
    public static boolean containsIgnoreCase(String value, String text) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * The position of value in text as a text search finds it, or -1 when it is not found.
     */
    public static int find(String value, String text) {
        throw new UnsupportedOperationException("unwritten");
    }

    public final boolean isRegex() {
        return regex;
    }

    public final List<SearchHit> getHits() {
        return hits;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The current hit, or null when there is none.
     */
    public final SearchHit getCurrentHit() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Moves to the next hit (wrapping when the options say so) and returns it, or null.
     */
    public final SearchHit next() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Moves to the first hit after the entry and returns it, or null.
     */
    public final SearchHit next(LogEntry from) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Moves to the previous hit (wrapping when the options say so) and returns it, or null.
     */
    public final SearchHit previous() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Moves to the last hit before the entry and returns it, or null.
     */
    public final SearchHit previous(LogEntry from) {
        throw new UnsupportedOperationException("unwritten");
    }

    public final boolean isCleared() {
        return cleared;
    }

    public final void setCleared(boolean cleared) {
        this.cleared = cleared;
    }
}
