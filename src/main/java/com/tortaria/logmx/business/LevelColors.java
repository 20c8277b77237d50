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
     * Sets the colors of the given levels according to their level values.
     */
    public static void applyColors(Collection<LogLevel> levels) {
        throw new UnsupportedOperationException("unwritten");
    }
}
