package com.tortaria.logmx.util.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Message box with HTML text: either a choice among several options ({@link #choose()}), or a
 * message with a "do not show again" box ({@link #showDialog()}).
 */
public class MessageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Whether the user ticked "do not show again". */
    private boolean doNotShowAgainSelected = false;

    /** The pane holding the message, the buttons and the chosen value. */
    private JOptionPane pane = null;

    /** The options offered, or <code>null</code> for the standard buttons. */
    private String[] options = null;

    /** The "do not show again" box, or <code>null</code> when not shown. */
    private JCheckBox doNotShowAgainBox = null;

    /**
     * Message with a "do not show again" box.
     *
     * @param owner the component to show the box over
     * @param text the message
     * @param title the title
     * @param yesNo whether to offer Yes/No rather than OK
     * @param modal whether the box blocks the other windows
     * @param icon the icon shown beside the message
     */
    public MessageDialog(final Component owner, final String text, final String title, final boolean yesNo,
            final boolean modal, final Icon icon) {
        super(windowOf(owner), title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.doNotShowAgainBox = new JCheckBox("Do not show this message again");
        init(owner, new Object[] {text, this.doNotShowAgainBox}, JOptionPane.WARNING_MESSAGE,
                yesNo ? JOptionPane.YES_NO_OPTION : JOptionPane.DEFAULT_OPTION, icon);
    }

    /**
     * Choice among options, one button per option. The box cannot be closed without a choice.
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
        super(windowOf(owner), title, ModalityType.APPLICATION_MODAL);
        this.options = options;
        final String html = "<html>" + text + "</html>";
        Object message = html;
        if (doNotShowAgainBox) {
            this.doNotShowAgainBox = new JCheckBox("Do not show this message again");
            message = new Object[] {html, this.doNotShowAgainBox};
        }
        init(owner, message, messageType(type), JOptionPane.DEFAULT_OPTION, null);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /** Builds the content: the pane, closing the box when a button is pressed. */
    private void init(final Component owner, final Object message, final int messageType, final int optionType,
            final Icon icon) {
        this.pane = new JOptionPane(message, messageType, optionType, icon, this.options,
                (this.options == null) ? null : this.options[0]);
        this.pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> {
            // A choice closes only on one of its options (Escape gives no option).
            if (e.getNewValue() != JOptionPane.UNINITIALIZED_VALUE
                    && (this.options == null || indexOf(e.getNewValue()) >= 0)) {
                dispose();
            }
        });
        setContentPane(this.pane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent e) {
                if (doNotShowAgainBox != null) {
                    doNotShowAgainSelected = doNotShowAgainBox.isSelected();
                }
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the box and waits for a choice.
     *
     * @return the index of the chosen option
     */
    public int choose() {
        setVisible(true);
        return indexOf(this.pane.getValue());
    }

    /** @return the index of a value among the options, or -1 */
    private int indexOf(final Object value) {
        for (int i = 0; i < this.options.length; i++) {
            if (this.options[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the box. Called outside the Swing event thread, it returns once the box is closed,
     * also when the box does not block the other windows, so {@link #isDoNotShowAgainSelected()}
     * then tells the user's choice.
     */
    public void showDialog() {
        if (isModal() || EventQueue.isDispatchThread()) {
            setVisible(true);
            return;
        }
        final CountDownLatch closed = new CountDownLatch(1);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent e) {
                closed.countDown();
            }
        });
        EventQueue.invokeLater(() -> setVisible(true));
        try {
            closed.await();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** @return whether the user ticked "do not show again" */
    public boolean isDoNotShowAgainSelected() {
        return doNotShowAgainSelected;
    }

    /** @return the window of a component (itself when it is one), or <code>null</code> */
    private static Window windowOf(final Component owner) {
        if (owner == null || owner instanceof Window) {
            return (Window) owner;
        }
        return SwingUtilities.getWindowAncestor(owner);
    }

    /** @return the JOptionPane message type of a kind of message */
    private static int messageType(final MessageType type) {
        switch (type) {
            case INFORMATION:
                return JOptionPane.INFORMATION_MESSAGE;
            case QUESTION:
                return JOptionPane.QUESTION_MESSAGE;
            case WARNING:
                return JOptionPane.WARNING_MESSAGE;
            default:
                return JOptionPane.ERROR_MESSAGE;
        }
    }
}
