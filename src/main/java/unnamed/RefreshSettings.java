package unnamed;

import com.tortaria.logmx.business.EncodingSettings;

/**
 * Auto-refresh settings of one open file: its encoding and whether, and how much of, its end is
 * read when the auto-refresh starts.
 */
public class RefreshSettings {

    /** The encoding of the file. */
    public EncodingSettings encodingSettings = null;

    /** True to read only the end of the file (see tailSize). */
    public boolean tailOnly = false;

    /** How much of the end of the file is read; null means TailSize.SMALL. */
    public TailSize tailSize = null;

    public RefreshSettings() {
    }
}
