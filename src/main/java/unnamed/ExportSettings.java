package unnamed;

import com.tortaria.logmx.ConfigValues;
import com.tortaria.logmx.business.LogEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings of the export of displayed entries to a file (preference "exportSettings").
 */
public final class ExportSettings {

    /** The names of the exported fields, in their order (LogEntry.EXPORT_FIELD_NAMES or user fields). */
    public List<String> fields = new ArrayList<String>();

    public ExportSettings() {
    }

    /**
     * @return the settings used when the preference is absent: every field of LogEntry.FIELD_NAMES
     */
    public static ExportSettings createDefault() {
        ExportSettings settings = new ExportSettings();
        settings.fields.addAll(Arrays.asList(LogEntry.FIELD_NAMES));
        return settings;
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the settings, or null if the text is invalid
     */
    public static ExportSettings fromString(String value) {
        ExportSettings settings = new ExportSettings();
        settings.fields.addAll(ConfigValues.decodeList(value));
        return settings;
    }

    /** The stored form read by {@link #fromString(String)}: the field names as an encoded list. */
    @Override
    public final String toString() {
        return ConfigValues.encodeList(fields);
    }
}
