package com.tortaria.logmx.business;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;

import unnamed.ErrorContext;

/**
 * Static registry of log levels keyed by name. maxValue and maxMinusOne stay at -1 until a
 * recompute finds a level value.
 */
public final class LogLevels
{
    private static Map<String, LogLevel> levels = new HashMap<String, LogLevel>(6);
    private static int maxValue = -1;
    private static int maxMinusOne = -1;

    public static final Color RED = new Color(0xFF, 0, 0);
    public static final Color AMBER = new Color(0xF4, 0xB8, 0);
    public static final Color GREEN = new Color(0, 0x96, 0);

    public static final LogLevel getLevel(String name)
    {
        return levels.get(name);
    }

    public static final LogLevel addLevel(String name)
    {
        // The new level takes the current maxValue, so the maximum does not change and is not
        // recomputed. Before any recompute the value is -1.
        LogLevel level = new LogLevel(name, maxValue, Color.WHITE);
        levels.put(name, level);
        return level;
    }

    /**
     * Adds levels to content.
     */
    public static final void addLevels(List<String> names, int levelValue)
    {
        for (String name : names)
        {
            // A name that is already present is replaced by the new level.
            levels.put(name, new LogLevel(name, levelValue));
        }
        recomputeMax();
    }

    public static final void addLevelsCsv(String levelNames, int levelValue)
    {
        // Safety check
        if (levelNames.length() == 0)
        {
            return;
        }
        // Names are not trimmed, so "A, B" registers " B". Trailing empty items are dropped by
        // split.
        String[] liste = levelNames.split(",");
        for (int i = 0; i < liste.length; i++)
        {
            levels.put(liste[i], new LogLevel(liste[i], levelValue));
        }
        recomputeMax();
    }

    public static final void ensureNoLevel()
    {
        if (!levels.containsKey("<NO_LEVEL>"))
        {
            // Added only once. It takes the current maxValue at the time of the first call and is
            // shown in red.
            levels.put("<NO_LEVEL>", new LogLevel("<NO_LEVEL>", maxValue, RED));
        }
    }

    /**
     * Called after levels are added, recomputes the maximum level value.
     */
    private static void recomputeMax()
    {
        // Find max
        for (LogLevel level : levels.values())
        {
            int lv;
            // The maximum only ever grows here, because the scan starts from the current maxValue.
            // Example: with maxValue -1 and levels 1, 3, 2, the result is maxValue 3 and
            // maxMinusOne 2.
            if ((lv = level.level) >= maxValue)
                maxValue = lv;
        }
        maxMinusOne = maxValue - 1;
    }

    public static final void reset()
    {
        maxValue = -1;
        maxMinusOne = -1;
        // recomputeMax never lowers the maximum, so this reset to -1 is what lets a lower maximum
        // take effect.
        recomputeMax();
    }

    /**
     * Moves the levels named by the enabled AppConfig.redirections into the group their
     * redirection names. A redirection's title is the redirected level name and its pattern the
     * name of the level whose group it joins; a redirected name that is no level yet becomes one,
     * with the color of that level.
     */
    public static final void applyRedirections()
    {
        for (SettingEntry redirection : AppConfig.redirections)
        {
            if (!redirection.enabled)
            {
                continue;
            }
            LogLevel target = getLevel(redirection.pattern);
            if (target == null)
            {
                AppLog.warn("Log level named \"" + redirection.pattern + "\" was not found, " + "could not redirect \"" + redirection.title + "\" to it.", ErrorContext.getInstance());
                continue;
            }
            LogLevel level = getLevel(redirection.title);
            if (level == null)
            {
                levels.put(redirection.title, new LogLevel(redirection.title, target.level, target.color));
            }
            else
            {
                level.level = target.level;
            }
        }
        // A level moved out of the highest group may lower the maximum
        reset();
    }

    public static final void setLevelColor(String levelName, Color color)
    {
        LogLevel lev;
        if ((lev = getLevel(levelName)) == null)
        {
            AppLog.warn("Log level named \"" + levelName + "\" was not found, " + "could not set its color.", ErrorContext.getInstance());
            return;
        }
        lev.color = color;
    }

    public static final List<LogLevelList> groupByLevel()
    {
        List<LogLevelList> structure = new ArrayList<LogLevelList>();
        LogLevelList list = null;
        // Index 0 holds null so that a list index equals the level value. Levels 1 and 2 always
        // get a list, even an empty one.
        structure.add(null); // Index 0 empty
        for (int i = 1, len = 2; i <= len; ++i)
        {
            structure.add(new LogLevelList(i));
        }

        for (LogLevel level : levels.values())
        {
            int lv = level.level;

            // Ensure structure size is correct
            if (structure.size() < lv + 1)
            {
                for (int i = structure.size(); i <= lv; ++i)
                {
                    structure.add(new LogLevelList(i));
                }
            }

            // Negative levels are not stored in this structure
            if (lv < 0)
            {
                continue;
            }

            // Get or create entry and add a new level infos
            if (structure.get(lv) == null)
            {
                list = new LogLevelList(lv);
                structure.set(lv, list);
            }
            else
            {
                list = structure.get(lv);
            }
            list.levels.add(level);
        }
        return structure;
    }

    public static final List<String> getGroupLabels()
    {
        List<LogLevelList> list = groupByLevel();
        // The capacity leaves out the slot at index 0.
        List<String> result = new ArrayList<String>(list.size() - 1);
        StringBuilder tmp = new StringBuilder(80);
        for (LogLevelList group : list)
        {
            if (group == null)
            {
                continue;
            }
            tmp.setLength(0);
            for (LogLevel l : group.levels)
            {
                if (tmp.length() != 0)
                {
                    tmp.append("/");
                }
                tmp.append(l.name);
                // After the label passes 25 characters, "/..." is appended and the remaining names
                // are dropped. The final label can therefore be longer than 25 characters.
                if (tmp.length() > 25)
                {
                    tmp.append("/...");
                    break;
                }
            }
            result.add(tmp.toString());
        }
        return result;
    }

    /**
     * Content of the level map.
     */
    public static final Collection<LogLevel> getAllLevels()
    {
        // This is the live values view of the map, not a snapshot.
        return levels.values();
    }

    /**
     * Maximum level value possible.
     */
    public static final int getMaxValue()
    {
        return maxValue;
    }

    /**
     * Maximum level value minus one.
     */
    public static final int getMaxMinusOne()
    {
        return maxMinusOne;
    }

    public static final void setLevels(List<LogLevel> list)
    {
        levels.clear();
        for (LogLevel level : list)
        {
            levels.put(level.name, level);
        }
        replaceLevels(levels);
    }

    public static final void replaceLevels(Map<String, LogLevel> newLevels)
    {
        // The given map is used as is, so later changes to it change the registry. The cache is
        // cleared so that getNoLevel looks in the new map.
        levels = newLevels;
        noLevelCache = null;

        // Normalize levels so the lowest starts at 1
        normalizeLevels(levels.values());
        // The new levels set the maximum, lower or higher than the previous one
        reset();
    }

    /**
     * Shifts the LogLevel objects in place so that the lowest value becomes 1. Example: 3, 5
     * becomes 1, 3, and -1, 2 becomes 1, 4. An empty collection is left unchanged.
     */
    public static final void normalizeLevels(Collection<LogLevel> levels)
    {
        int min = Integer.MAX_VALUE;
        for (LogLevel ll : levels)
        {
            if (ll.level < min)
                min = ll.level;
        }
        // Nothing to do
        int shift;
        if ((shift = min - 1) == 0)
        {
            return;
        }

        // Shift all
        for (LogLevel ll : levels)
        {
            ll.level -= shift;
        }
    }

    /**
     * Stays null while "<NO_LEVEL>" is absent, so the lookup is retried on every call until the
     * level exists.
     */
    private static LogLevel noLevelCache = null;

    public static final LogLevel getNoLevel()
    {
        if (LogLevels.noLevelCache == null)
        {
            LogLevels.noLevelCache = levels.get("<NO_LEVEL>");
        }
        return LogLevels.noLevelCache;
    }

    /**
     * Accepts 1 to 20 characters. At most one whitespace is allowed. Each character must be
     * whitespace, a digit, an ASCII letter, or a character matched by the special-character class.
     * The digit and letter counts are checked after each character, so order matters: "ABC12"
     * passes, while "12ABC" fails at the second digit.
     */
    public static final boolean isValidLevelName(String name)
    {
        //
        // Check basic things
        //
        if (name == null)
        {
            return false;
        }
        else if (name.length() == 0)
        {
            return false;
        }
        else if (name.length() > 20)
        {
            return false;
        }

        // At most one space is allowed
        int space = 0;

        // Two digits or more require more than two letters
        int number = 0;

        // Number of letters
        int letters = 0;

        //
        // Check name format
        //
        Pattern isSpace = Pattern.compile("\\s");
        Pattern isNumber = Pattern.compile("\\d");
        Pattern isLetter = Pattern.compile("\\p{Alpha}");
        Pattern isSpecialChar = Pattern.compile("[\\p{Graph}|\\p{L}]");

        String caractereCourant;
        Matcher remplissageMatcher; // For each regex pattern
        for (int i = 0; i < name.length(); ++i)
        {
            // The current character
            caractereCourant = "" + name.charAt(i);

            // Check for spaces
            remplissageMatcher = isSpace.matcher(caractereCourant);
            if (remplissageMatcher.matches())
            {
                ++space;
            }
            // Digits
            else if (isNumber.matcher(caractereCourant).matches())
            {
                ++number;
            }
            // Letters
            else if (isLetter.matcher(caractereCourant).matches())
            {
                ++letters;
            }
            // Special characters
            else if (isSpecialChar.matcher(caractereCourant).matches())
            {
                // Accepted
            }
            // Invalid character
            else
            {
                return false;
            }

            // Conditions to return false
            if (space >= 2)
                return false;
            // Two or more digits need at least three letters before them. Example: "AB12" fails on
            // its second digit.
            if (number >= 2 && letters <= 2)
                return false;
        }
        return true;
    }
}
