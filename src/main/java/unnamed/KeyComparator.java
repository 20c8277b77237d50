/*
 * Orders map entries by the text of their keys, placing entries with null keys after all others.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

final class KeyComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        Object k1 = e1.getKey();
        Object k2 = e2.getKey();
        // A null key sorts after any non-null one and two null keys tie; e.g. keys "b" and null
        // give -1, so "b" comes first. Other keys compare by toString, so key 10 sorts before 9.
        if (k1 == null && k2 != null) {
            return 1;
        } else if (k1 != null && k2 == null) {
            return -1;
        } else if (k1 == null && k2 == null) {
            return 0;
        } else {
            return k1.toString().compareTo(k2.toString());
        }
    }
}
