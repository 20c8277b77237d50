package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.FilteringState;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Utility class that provides filter and level flags operations
 *
 */
public final class FilterHelper {

    /**
     * Created on the first getInstance call; every other member is static.
     */
    private static FilterHelper instance = null;

    private FilterHelper() {
    }

    public static FilterHelper getInstance() {
        if (instance == null) {
            instance = new FilterHelper();
        }
        return instance;
    }

    /**
     * Builds a FilteringState from a current MonitoredFile state.
     *
     * @return A FilteringState built from file, or null if no filtering
     *         element is currently applied
     */
    public static FilteringState buildFilterSet(MonitoredFile file) {
        FilteringState filteringState = new FilteringState();

        // Build the level flags
        boolean[] flags = file.getLevelFlags();
        // With zero or one flag, the level step is skipped and the state keeps its default levels.
        if (flags.length > 1) {
            // That means that some levels may be excluded
            int firstChange = -1;
            int changeCount = 0;
            boolean currentFlag = false;
            boolean first = true;
            List<Integer> levels = new ArrayList<Integer>(flags.length);
            // Index 0 is skipped. The scan counts changes between neighbouring flags and collects
            // the indexes set true. For example, flags T,T,F,F at 1..4 give levels [1,2], one
            // change, and firstChange 3.
            for (int i = 1; i < flags.length; i++) {
                if (first) {
                    currentFlag = flags[i];
                    first = false;
                } else {
                    // Ok, check if the flag is different
                    if (flags[i] != currentFlag) {
                        changeCount++;
                        // That means that this level flag has changed
                        currentFlag = !currentFlag;
                        firstChange = i;
                    }
                }
                if (currentFlag) {
                    // That means that this log level must be visible
                    levels.add(Integer.valueOf(i));
                }
            }
            // Both branches make the same call; neither boundary is recorded.
            if (changeCount == 0) {
                if (!flags[1]) {
                    // That means that the first level is excluded AND all
                    // subsequent levels
                    // are excluded
                    filteringState.setLevels(levels, -1, -1);
                } else {
                    // That means that all levels are included... no change
                    // in the visible/invisible items
                    filteringState.setLevels(levels, -1, -1);
                }
            } else if (changeCount == 1) {
                // For one change, firstChange is the single change index. The second or third
                // argument is used depending on whether level 1 is visible; with flags F,F,T it is
                // setLevels([3], 3, -1).
                if (flags[1]) {
                    // First item is still visible, but the firstChange val
                    // contains the first hidden level...
                    filteringState.setLevels(levels, -1, firstChange);
                } else {
                    // Simple change, but we start with a invisible first level
                    filteringState.setLevels(levels, firstChange, -1);
                }
            } else {
                // Too complex, so we consider that no level
                // must be visible / invisible (mixed stuff)
                filteringState.setLevels(levels, -1, -1);
            }
        }

        // Add current hidden emitters
        Set<String> emitters = file.getEmitterPanel().getSelectedEmitters();
        filteringState.getEmitters().addAll(emitters);

        // Only the size is read later. The state stores clones, never the file's own Filter
        // objects. Disabled filters count as none.
        List<Filter> currentFilters = new ArrayList<Filter>(0);
        if (file.isFilterEnabled()) {
            // Add current set of filters
            List<Filter> original = file.getFilters();
            currentFilters = original;
            for (Filter filter : original) {
                // Always use a clone
                filteringState.getFilters().add((Filter) filter.clone());
            }
        }
        // For example, 6 level groups with 5 levels in the state give 6 - 1 - 5 = 0.
        int hiddenLevels = LogLevels.groupByLevel().size() - 1 - filteringState.getLevels().size();
        // Returns null and logs an info message only when nothing is hidden, no emitter is
        // selected, and no filter is in use.
        if (hiddenLevels == 0 && emitters.size() == 0 && currentFilters.size() == 0) {
            AppLog.info("No filtering element currently applied (no hidden level or emitter, and no filter used)", MainWindow.getInstance());
            return null;
        }
        return filteringState;
    }

    /**
     * Applies this filtering state to file (level flags, emitters and
     * filters).
     *
     */
    public static void applyFilterSet(FilteringState filteringState, MonitoredFile file) {
        MainWindow mainWindow = MainWindow.getInstance();

        // We apply our level filters
        LevelRegistry levels = MainWindow.getInstance().getLevels();
        // Sized maxValue + 1 so level values index directly. Values of 0 or less, or above the
        // maximum, are ignored. Any level absent from the state ends up false.
        boolean[] flags = new boolean[levels.getMaxValue() + 1];
        int val;
        for (Integer logLevel : filteringState.getLevels()) {
            val = logLevel.intValue();
            if (val > 0 && val < flags.length) {
                flags[val] = true;
            }
        }
        file.setLevelFlags(flags);
        // Update level filters in main menu control
        levels.applyFlags(flags);

        // Set emitters
        file.getEmitterPanel().setSelectedEmitters(filteringState.getEmitters());
        file.getEmitterPanel().repaint();

        // Set filters
        if (filteringState.getFilters().size() > 0) {
            // Cloned again so the state keeps its own copies. With no filters, only the filter
            // menu is turned off and the panel's filters are left as they were.
            List<Filter> filters = filteringState.getFilters();
            List<Filter> filtersClones = new ArrayList<Filter>(filters.size());
            for (Filter filter : filters) {
                // Clone the filter object
                filtersClones.add((Filter) filter.clone());
            }
            mainWindow.getFilterMenu().setFilterActive(true);
            file.getFilterPanel().setFilters(filtersClones);
            file.getFilterPanel().refresh(false, true);
        } else {
            mainWindow.getFilterMenu().setFilterActive(false);
        }

        // Refresh the file display
        mainWindow.refresh(file, false, true);
    }

    /**
     * Returns the next untitled name for a FilteringState (i.e. Untitled#1 if
     * there is no Untitled#*, if Untitled#1 exists and not Untitled#2, returns
     * Untitled#2...
     *
     */
    public static String nextUntitledName() {
        // Returns the lowest unused number; with Untitled#1 and Untitled#3 present it returns
        // Untitled#2. The loop ends because the list is finite.
        if (AppConfig.filteringStates.size() == 0) {
            return "Untitled#1";
        }
        int index = 1;
        do {
            boolean found = false;
            for (FilteringState filteringState : AppConfig.filteringStates) {
                if (("Untitled#" + index).equals(filteringState.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return "Untitled#" + index;
            }
            index++;
        } while (true);
    }

}
