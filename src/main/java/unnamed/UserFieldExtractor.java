/*
 * Supplies the value of one named user-defined field of an entry, for columns that FilterApplier
 * does not map to a built-in field.
 */
package unnamed;

import com.tortaria.logmx.business.LogEntry;

final class UserFieldExtractor implements ValueExtractor {

    private String fieldName;

    UserFieldExtractor(FilterApplier owner, String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public final Object extract(LogEntry entry) {
        try {
            // Any exception while reading the field map yields null, which is matched like a
            // missing field, as an empty string.
            return entry.getUserDefinedFields().get(fieldName);
        } catch (Exception e) {
            return null;
        }
    }

}
