package com.tortaria.logmx.util.gui;

import javax.swing.ImageIcon;

import unnamed.GuiLayoutUtils;

/**
 * Icons shared by the dialogs, loaded from the application's resources
 * ({@link GuiLayoutUtils#getResource(String)}) when the class is initialised.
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

    static {
        ADD_ICON = load("icon_add.png");
        ADD_ICON_DISABLED = load("icon_add_disabled.png");
        REMOVE_ICON = load("icon_remove.png");
        REMOVE_ICON_DISABLED = load("icon_remove_disabled.png");
        browseIcon = load("icon_browse.png");
        infoIcon = load("icon_info.png");
        USER_ICON = load("icon_user.png");
        OK_ICON = load("icon_ok.png");
        WARNING_ICON = load("icon_warning.png");
        WARNING = load("msg_warning.png");
        ITEM_ICON = load("icon_item.png");
    }

    private GuiIcons() {
    }

    /** @return the icon of that resource image */
    private static ImageIcon load(final String name) {
        return new ImageIcon(GuiLayoutUtils.getResource(name));
    }
}
