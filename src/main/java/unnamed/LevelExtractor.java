/*
 * Supplies entry.getLevel() for level filters whose match mode is neither AT_MOST nor AT_LEAST.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class LevelExtractor implements ValueExtractor {

    LevelExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return entry.getLevel();
    }

}
