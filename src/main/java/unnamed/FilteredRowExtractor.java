/*
 * Supplies, for a merged entry, the description of the fragment its fragmentIndex points to in the
 * registry's fragment list. FilterApplier uses it for column 6 when its manager is a
 * ParserRegistry.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.mgr.ParserRegistry;

import java.util.List;

final class FilteredRowExtractor implements ValueExtractor {

    private ParserRegistry source;

    FilteredRowExtractor(FilterApplier owner, ParserRegistry source) {
        this.source = source;
    }

    @Override
    public final Object extract(LogEntry entry) {
        if (entry instanceof MergedEntry) {
            int fragmentIndex = ((MergedEntry) entry).fragmentIndex;
            List<Fragment> fragments = source.getFragments();
            // An out-of-range index, a null fragment, or an entry that is not a MergedEntry yields
            // null, which FilterApplier then matches as an empty string; e.g. fragmentIndex 3 with
            // two fragments gives null.
            if (fragmentIndex >= 0 && fragmentIndex < fragments.size()) {
                Fragment fragment = fragments.get(fragmentIndex);
                if (fragment == null) {
                    return null;
                }
                return fragment.describe();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
