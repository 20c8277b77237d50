package unnamed;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and font shared by the views.
 */
public final class ColorPalette {

    /** Font used when the preferences name none. */
    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    /** Background of a selected tree or list row. */
    public static final Color selection = new Color(184, 207, 229);

    /** Border of the level colour swatches. */
    public static final Color borderColor = Color.GRAY;

    private ColorPalette() {
    }
}
