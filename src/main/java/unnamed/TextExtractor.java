/*
 * Supplies entry.getLevelObject() instead of getLevel() for level filters in AT_MOST or AT_LEAST
 * mode.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class TextExtractor implements ValueExtractor {

    TextExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return entry.getLevelObject();
    }

}
