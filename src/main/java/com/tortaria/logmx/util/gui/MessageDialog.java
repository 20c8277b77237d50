package com.tortaria.logmx.util.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * Message box with HTML text: either a choice among several options ({@link #choose()}), or a
 * message with a "do not show again" box ({@link #showDialog()}).
 */
public class MessageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Whether the user ticked "do not show again". */
    private boolean doNotShowAgainSelected = false;

    /**
     * Message with a "do not show again" box.
     *
     * @param owner the component to show the box over
     * @param text the message
     * @param title the title
     * @param yesNo whether to offer Yes/No rather than OK
     * @param modal whether the box blocks
     * @param icon the icon shown beside the message
     */
    public MessageDialog(final Component owner, final String text, final String title, final boolean yesNo,
            final boolean modal, final Icon icon) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Choice among options, one button per option.
     *
     * @param owner the component to show the box over
     * @param text the message (HTML)
     * @param title the title
     * @param options the options offered
     * @param type the kind of message
     * @param doNotShowAgainBox whether to show a "do not show again" box
     */
    public MessageDialog(final Component owner, final String text, final String title, final String[] options,
            final MessageType type, final boolean doNotShowAgainBox) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the box and waits for a choice.
     *
     * @return the index of the chosen option
     */
    public int choose() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows the box. */
    public void showDialog() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return whether the user ticked "do not show again" */
    public boolean isDoNotShowAgainSelected() {
        return doNotShowAgainSelected;
    }
}
