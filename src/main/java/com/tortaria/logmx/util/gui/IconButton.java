package com.tortaria.logmx.util.gui;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Small borderless button showing only an icon.
 */
public class IconButton extends JButton {

    private static final long serialVersionUID = 1L;

    /**
     * @param icon the icon
     * @param disabledIcon the icon when disabled
     * @param toolTip the tool tip
     * @param onClick run when the button is pressed
     */
    public IconButton(final Icon icon, final Icon disabledIcon, final String toolTip, final Runnable onClick) {
        super(icon);
        setDisabledIcon(disabledIcon);
        setToolTipText(toolTip);
        makeSmall();
        addActionListener(e -> onClick.run());
    }

    /**
     * @param action the action, whose icon is shown
     */
    public IconButton(final Action action) {
        super(action);
        setHideActionText(true);
        makeSmall();
    }

    /** Removes the border and the margin, so only the icon shows. */
    private void makeSmall() {
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setContentAreaFilled(false);
        setFocusPainted(false);
    }
}
