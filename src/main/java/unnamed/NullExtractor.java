/*
 * Always yields null, which FilterApplier matches as an empty string; it is used for column 6
 * without a ParserRegistry.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class NullExtractor implements ValueExtractor {

    NullExtractor(FilterApplier owner) {
    }

    @Override
    public final Object extract(LogEntry entry) {
        return null;
    }

}
