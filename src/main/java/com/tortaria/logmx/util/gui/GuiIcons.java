package com.tortaria.logmx.util.gui;

import javax.swing.ImageIcon;

/**
 * Icons shared by the dialogs. They are loaded from the application's resources; a field is
 * <code>null</code> until then.
 */
public final class GuiIcons {

    /** "Add" button. */
    public static ImageIcon ADD_ICON;

    /** "Add" button, disabled. */
    public static ImageIcon ADD_ICON_DISABLED;

    /** "Remove" button. */
    public static ImageIcon REMOVE_ICON;

    /** "Remove" button, disabled. */
    public static ImageIcon REMOVE_ICON_DISABLED;

    /** "Browse..." buttons (a folder). */
    public static ImageIcon browseIcon;

    /** Information sign next to an option. */
    public static ImageIcon infoIcon;

    /** User substitution button: no substitution set. */
    public static ImageIcon USER_ICON;

    /** User substitution button: substitution set and usable. */
    public static ImageIcon OK_ICON;

    /** User substitution button: substitution set but not usable yet. */
    public static ImageIcon WARNING_ICON;

    /** Warning sign of a message dialog. */
    public static ImageIcon WARNING;

    /** Row of a result table (first column). */
    public static ImageIcon ITEM_ICON;

    private GuiIcons() {
    }
}
