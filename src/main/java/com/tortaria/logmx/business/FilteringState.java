package com.tortaria.logmx.business;

import com.tortaria.logmx.ConfigValues;
import com.tortaria.logmx.util.log.LogChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JavaBean grouping the filtering-related options of a given FilteringScope
 */
public final class FilteringState {
    
    /** Our LogMX internal logger */
    private static final LogChannel log = LogChannel.getLogger("FilteringState");


    /** The name of this FilteringState, or null when unnamed */
    private String name = null;


    /**
     * The list of enabled log levels in the context of the corresponding FilteringScope. At this
     * level, only the integer value is retained.
     */
    private final List<Integer> levels = new ArrayList<Integer>(6);

    /** The min log level of the corresponding {@link #levels} list, or -1 when no filtering is made on levels  */
    private int minLevel = -1;
    
    /** The max log level of the corresponding {@link #levels} list, or -1 when no filtering is made on levels  */
    private int maxLevel = -1;

    /**
     * The set of emitters in the context of the corresponding FilteringScope, each one counted as
     * excluded in the description
     */
    private final Set<String> emitters = new HashSet<String>();

    /**
     * The list of filters defined by the user in the context of the corresponding FilteringScope.
     * When it isn't empty, then at least one filter is defined
     */
    private final List<Filter> filters = new ArrayList<Filter>(2);

    
    /** Returns the name of this FilteringState */
    public final String getName() {
        return name;
    }
    
    
    /** Sets the name of this FilteringState */
    public final void setName(String name) {
        this.name = name;
    }
    
    
    /**
     * Describes the filtering state, using the specified list of log level labels.
     * Results in something like "-2 levels, -2 emitters, 1 filter"
     * 
     * @param groupLabels the level labels, or null to use the default level labels.
     */
    public final String describe(List<String> groupLabels) {
        
        StringBuilder description = new StringBuilder(80);
        // -1 means no single min or max bound applies and the enabled-level count is described
        // instead. Levels start at 1, so a bound of 0 (no level selected) is no such bound either.
        int onlyLevel = -1;

        // Level
        if (this.minLevel > 0) { 
            // min-level case
            onlyLevel = minLevel;
            description.append("Level\u2265");
        } else if (this.maxLevel > 0) { 
            // max-level case
            onlyLevel = maxLevel;
            description.append("Level\u2264");
        } else {
            // levels
            int excludedLevelCount = LogLevels.groupByLevel().size() - 1 - this.levels.size();
            if (excludedLevelCount == 1) {
                description.append("-" + excludedLevelCount + " level");
            } else if (excludedLevelCount > 1) {
                description.append("-" + excludedLevelCount + " levels");
            }
        }
        
        if (onlyLevel >= 0) {

            if (groupLabels == null) {
                groupLabels = LogLevels.getGroupLabels(); // use default labels
            }
            
            // Labels are indexed from onlyLevel - 1, so level 3 uses label index 2. Levels past
            // the label list print "Level:N/A".
            if (onlyLevel - 1 < groupLabels.size()) {
                description.append(groupLabels.get(onlyLevel - 1));
            } else {
                description.append("Level:N/A");
            }
        }

        // Emitters
        if (emitters.size() > 0) {
            // A separator is added only when an earlier part has already been written.
            if (description.length() != 0) {
                description.append(", ");
            }
            if (emitters.size() == 1) {
                description.append("-" + emitters.size() + " emitter");
            } else {
                description.append("-" + emitters.size() + " emitters");
            }
        }

        // Filters
        if (filters.size() > 0) {
            if (description.length() != 0) {
                description.append(", ");
            }
            if (filters.size() == 1) {
                description.append(filters.size() + " filter");
            } else {
                description.append(filters.size() + " filters");
            }
        }

        // Text stays empty only when no level, emitter or filter part applied.
        if (description.length() == 0) {
            description.append("no filtering");
        }

        return description.toString();
    }


    /** @see java.lang.Object#toString() */
    public final String toString() {

        StringBuilder sb = new StringBuilder(80);
        // This layout, name##min,max,levels##emitters##filters, is the one parse reads back. A
        // null name is written as the text "null".
        sb.append(this.name).append("##");
        sb.append(this.minLevel).append(',');
        sb.append(this.maxLevel).append(','); 
        sb.append(ConfigValues.encodeList(levels)).append("##");
        sb.append(ConfigValues.encodeList(emitters)).append("##");
        sb.append(ConfigValues.encodeList(filters));
        return sb.toString();
    }


    /** @see java.lang.Object#clone() */
    public final Object clone() {

        FilteringState state = new FilteringState();
        state.name = this.name;

        List<Integer> newLevels = new ArrayList<Integer>(this.levels.size());
        for (Integer level : this.levels) {
            newLevels.add(new Integer(level));
        }
        // setLevels copies the new list's contents, so the clone does not share the source's
        // levels list.
        state.setLevels(newLevels, this.minLevel, this.maxLevel);

        // Emitters are Strings, so sharing the elements between both sets is enough.
        state.emitters.addAll(this.emitters);

        List<Filter> newFilters = new ArrayList<Filter>(this.filters.size());
        for (Filter filter : this.filters) {
            // Filters are cloned one by one so that editing the copy leaves the original's
            // definitions untouched.
            newFilters.add((Filter)(filter.clone()));
        }
        state.filters.addAll(newFilters);

        return state;
    }


    /**
     * Creates a new FilteringState instance from the specified String representation. If the input
     * String is invalid, then logs a message and returns null
     */
    public static FilteringState parse(String fullStateString) {

        // Bad input is logged and gives null instead of an exception, so callers must check for
        // null.
        if (fullStateString == null || fullStateString.length() == 0) {
            log.warn("Invalid input: [" + fullStateString + "]");
            return null;
        }

        // Min and max are each a number, optionally negative, such as "-1", "5" or "12".
        Matcher m = PARSE_PATTERN.matcher(fullStateString);
        if (m.matches() == false) {
            log.warn("Malformed input: [" + fullStateString + "]");
            return null;
        }

        // Now parse the state string
        FilteringState state = new FilteringState();
        // The name group is lazy and ends at the first "##", so a name containing "##" shifts
        // every later field.
        state.name = m.group(1); // named state
        
        // Groups 2 and 3 contain only an optional minus and digits.
        state.setLevels(ConfigValues.parseIntList(m.group(4)), Integer.parseInt(m.group(2), 10), Integer.parseInt(m.group(3), 10));

        state.emitters.addAll(ConfigValues.decodeList(m.group(5)));

        List<String> filterStrings = ConfigValues.decodeList(m.group(6));
        List<Filter> decodedList = new ArrayList<Filter>(filterStrings.size());
        for (String filterString : filterStrings) {
            decodedList.add(Filter.parse(filterString));
        }
        state.filters.addAll(decodedList);

        return state;
    }

    /** The pattern used to parse the state string value */
    private static final Pattern PARSE_PATTERN = Pattern.compile("^(.*?)##(-?\\d+),(-?\\d+),(.*?)##(.*?)##(.*)$");


    /** Sets the list of enabled levels, as well as the min-level and the max-level  */
    public final void setLevels(List<Integer> levels, int minLevel, int maxLevel) {
        // Contents are copied, not the list itself. A null levels list throws
        // NullPointerException.
        this.levels.clear();
        this.levels.addAll(levels);
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }
    
    
    /** Returns the list of enabled levels  */
    public final List<Integer> getLevels() {
        // Returns the live list, so changes by callers alter this state directly.
        return levels;
    }

    
    /** Returns he min-level of the levels list, or -1 when no min-level is defined  */
    public final int getMinLevel() {
        return minLevel;
    }

    
    /** Returns he max-level of the levels list, or -1 when no max-level is defined  */
    public final int getMaxLevel() {
        return maxLevel;
    }

    
    /** Returns the set of emitters  */
    public final Set<String> getEmitters() {
        // Returns the live set, so changes by callers alter this state directly.
        return emitters;
    }

    
    /** Returns the list of filters  */
    public final List<Filter> getFilters() {
        // Returns the live list, so changes by callers alter this state directly.
        return filters;
    }
}
