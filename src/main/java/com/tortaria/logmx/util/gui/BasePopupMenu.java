package com.tortaria.logmx.util.gui;

import javax.swing.JPopupMenu;

/**
 * Base of the application's popup menus.
 */
public class BasePopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;
}
