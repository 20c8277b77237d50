/*
 * Keeps the marked log entries of one monitored file and steps through them by file position. Each
 * entry sits in a list, in insertion order, and its id sits in a set used for membership tests.
 * findPrevious and findNext scan every entry on each call and wrap to the far end, with a wrap
 * notice, when nothing lies beyond the given position.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ItemNavigator {

    private List<LogEntry> items = new ArrayList<LogEntry>();
    private Set<Integer> itemIds = new HashSet<Integer>();
    private int currentIndex = -1;

    /** The file whose table selection {@link #getSelectedEntry()} gives. */
    private final MonitoredFile file;

    public ItemNavigator(MonitoredFile file) {
        this.file = file;
    }

    /**
     * Flips each entry: one whose id is absent is added, one already present is removed, so an id
     * listed twice in the argument ends up where it started.
     */
    public final void toggleItems(List<LogEntry> items) {
        for (LogEntry item : items) {
            if (!itemIds.contains(item.getId()))
                addItem(item);
            else removeItem(item);
        }
    }

    /**
     * No duplicate check: adding an entry already present appends it to the list again while the
     * id set stays the same.
     */
    public final void addItem(LogEntry item) {
        items.add(item);
        itemIds.add(item.getId());
    }

    /**
     * Does nothing unless the id was in the set; the list copy is then found with indexOf, that is
     * by equals, and only its first occurrence is removed.
     */
    private void removeItem(LogEntry item) {
        if (itemIds.remove(item.getId())) {
            int index = items.indexOf(item);
            if (index != -1) {
                items.remove(index);
                if ((index >= currentIndex) && (currentIndex >= 0)) {
                    --currentIndex;
                }
            }
        }
    }

    public final void reset() {
        clear();
    }

    public final boolean hasItems() {
        return !items.isEmpty();
    }

    public final boolean hasEntries() {
        return !items.isEmpty();
    }

    public final boolean containsItem(LogEntry item) {
        return itemIds.contains(item.getId());
    }

    /**
     * With entries at file indexes 3, 8 and 12, currentEntry 8 gives the entry at 3, and
     * currentEntry 2 finds nothing below, so it wraps to the entry at 12.
     */
    public final LogEntry findPrevious(int currentEntry) {
        if (!hasItems()) return null;

        LogEntry selectedEntry = null;
        LogEntry tailEntry = null;
        int index = 0;

        for (LogEntry entry : items) {
            index = entry.getFileIndex();
            if ((index < currentEntry) &&
                    ((selectedEntry == null)
                            || (index > selectedEntry.getFileIndex()))) {
                selectedEntry = entry;
            }
            if ((tailEntry == null) ||
                    (index > tailEntry.getFileIndex())) {
                tailEntry = entry;
            }
        }

        // Nothing before: wrap around to the last item
        if (selectedEntry == null) {
            FileLoader.showWrapNotice(false, false);
            selectedEntry = tailEntry;
        }

        return selectedEntry;
    }

    /**
     * Mirror of findPrevious: picks the smallest file index above currentEntry, else wraps to the
     * smallest overall; with 3, 8, 12 and currentEntry 12 it returns the entry at 3.
     */
    public final LogEntry findNext(int currentEntry) {
        if (!hasEntries()) return null;

        LogEntry selectedEntry = null;
        LogEntry headEntry = null;
        int index = 0;

        for (LogEntry entry : items) {
            index = entry.getFileIndex();
            if ((index > currentEntry) &&
                    ((selectedEntry == null)
                            || (index < selectedEntry.getFileIndex()))) {
                selectedEntry = entry;
            }
            if ((headEntry == null) ||
                    (index < headEntry.getFileIndex())) {
                headEntry = entry;
            }
        }

        // Nothing after: wrap around to the first item
        if (selectedEntry == null) {
            FileLoader.showWrapNotice(true, false);
            selectedEntry = headEntry;
        }

        return selectedEntry;
    }

    public final void clear() {
        items.clear();
        itemIds.clear();
        currentIndex = -1;
    }

    public final List<LogEntry> getItems() {
        return items;
    }

    /**
     * The entry selected in the file's table, or null when none is.
     */
    public final LogEntry getSelectedEntry() {
        List<LogEntry> selected = (file.getTable() == null) ? new ArrayList<LogEntry>() : file.getTable().getSelectedEntries();
        return selected.isEmpty() ? null : selected.get(0);
    }

    public final void removeItems(List<LogEntry> entries) {
        Iterator<LogEntry> iterator = entries.iterator();
        // Stops as soon as the list is empty; entries whose ids are not marked are ignored.
        while (iterator.hasNext() && items.size() != 0) {
            removeItem(iterator.next());
        }
    }
}
