package com.tortaria.logmx.business;

import java.awt.Color;
import java.util.Collection;

/**
 * Colors of the level groups shown in the level tree: the error group and the warning group.
 */
public final class LevelColors {

    /** Background of the error group. */
    public static Color errorColor = LogLevels.RED;

    /** Background of the warning group. */
    public static Color warningColor = LogLevels.AMBER;

    private LevelColors() {
    }

    /**
     * Sets the colors of the given levels according to their level values. Only levels without a
     * color of their own (null) are set: the highest level gets the error color, the one below it
     * the warning color, the others white.
     */
    public static void applyColors(Collection<LogLevel> levels) {
        int max = Integer.MIN_VALUE;
        for (LogLevel level : levels) {
            max = Math.max(max, level.level);
        }
        for (LogLevel level : levels) {
            if (level.color == null) {
                level.color = defaultColor(level.level, max);
            }
        }
    }

    /**
     * The color of a level without a color of its own: the error color for the highest level value
     * max, the warning color for the one below it, white for the others.
     */
    static Color defaultColor(int level, int max) {
        return (level == max) ? errorColor : (level == max - 1) ? warningColor : Color.WHITE;
    }
}
