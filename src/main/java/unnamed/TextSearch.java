package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The last value given to {@link #find} and its pattern. */
    private static volatile Object[] findCache = null;

    /**
     * Searches the entries shown in a file: each occurrence of the text in each of the fields is a
     * hit, in the order of the rows, then of the fields, then of the text. The current hit is the
     * first one.
     *
     * @param file the file
     * @param text the text searched: plain text where * and ? are wildcards, or a regular
     *        expression
     * @param regex true when the text is a regular expression
     * @param caseSensitive false to ignore case
     * @param fields the fields searched
     * @throws java.util.regex.PatternSyntaxException when the regular expression is invalid
     */
    public TextSearch(MonitoredFile file, String text, boolean regex, boolean caseSensitive,
            List<FormattedColumn> fields) {
        this.regex = regex;
        int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        Pattern pattern = regex ? Pattern.compile(text, flags) : wildcardPattern(text, flags);
        Fragment[] fragments = file.getController().getFragments();
        for (LogEntry entry : file.getEntriesView().getShownEntries()) {
            for (FormattedColumn field : fields) {
                String value = field.format(entry, fragments);
                Matcher matcher = pattern.matcher((value == null) ? "" : value);
                while (matcher.find()) {
                    if (matcher.end() > matcher.start()) {
                        hits.add(new SearchHit(file, entry, field, matcher.start(), matcher.end()));
                    }
                }
            }
        }
        currentIndex = hits.isEmpty() ? -1 : 0;
    }

    /**
     * Whether text contains value, ignoring case.
     */
    public static boolean containsIgnoreCase(String value, String text) {
        for (int i = 0; i + value.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, value, 0, value.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The position of value in text as a text search finds it, or -1 when it is not found: * and ?
     * in value stand for any characters and for one character, and case is ignored.
     */
    public static int find(String value, String text) {
        Object[] cache = findCache;
        if (cache == null || !cache[0].equals(value)) {
            cache = new Object[] {value, wildcardPattern(value, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)};
            findCache = cache;
        }
        Matcher matcher = ((Pattern) cache[1]).matcher(text);
        return matcher.find() ? matcher.start() : -1;
    }

    /**
     * @return the pattern of a plain text where * stands for any characters and ? for one
     */
    private static Pattern wildcardPattern(String text, int flags) {
        StringBuilder regex = new StringBuilder();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = (i < text.length()) ? text.charAt(i) : '*';
            if (c == '*' || c == '?') {
                if (i > start) {
                    regex.append(Pattern.quote(text.substring(start, i)));
                }
                if (i < text.length()) {
                    regex.append((c == '*') ? ".*?" : ".");
                }
                start = i + 1;
            }
        }
        return Pattern.compile(regex.toString(), flags);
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
        return (currentIndex >= 0 && currentIndex < hits.size()) ? hits.get(currentIndex) : null;
    }

    /**
     * Moves to the next hit (wrapping when the options say so) and returns it, or null.
     */
    public final SearchHit next() {
        return moveTo(currentIndex + 1, true);
    }

    /**
     * Moves to the first hit after the entry and returns it, or null. From the entry of the
     * current hit, this is the next hit.
     */
    public final SearchHit next(LogEntry from) {
        SearchHit current = getCurrentHit();
        if (from == null || (current != null && current.getEntry() == from)) {
            return next();
        }
        int index = 0;
        while (index < hits.size() && hits.get(index).getEntry().getFileIndex() <= from.getFileIndex()) {
            index++;
        }
        return moveTo(index, true);
    }

    /**
     * Moves to the previous hit (wrapping when the options say so) and returns it, or null.
     */
    public final SearchHit previous() {
        return moveTo(currentIndex - 1, false);
    }

    /**
     * Moves to the last hit before the entry and returns it, or null. From the entry of the
     * current hit, this is the previous hit.
     */
    public final SearchHit previous(LogEntry from) {
        SearchHit current = getCurrentHit();
        if (from == null || (current != null && current.getEntry() == from)) {
            return previous();
        }
        int index = hits.size() - 1;
        while (index >= 0 && hits.get(index).getEntry().getFileIndex() >= from.getFileIndex()) {
            index--;
        }
        return moveTo(index, false);
    }

    /**
     * Makes a hit the current one; past the first or the last hit, wraps around when the options
     * say so (and tells the user), else stays.
     *
     * @return the new current hit, or null when it did not move
     */
    private SearchHit moveTo(int index, boolean forward) {
        if (hits.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= hits.size()) {
            if (!AppConfig.findOptionWrap) {
                return null;
            }
            FileLoader.showWrapNotice(forward, true);
            index = forward ? 0 : hits.size() - 1;
        }
        currentIndex = index;
        return hits.get(index);
    }

    public final boolean isCleared() {
        return cleared;
    }

    public final void setCleared(boolean cleared) {
        this.cleared = cleared;
    }
}
