/*
 * Provides a read-only text area whose Ctrl+Left and Ctrl+Right presses drive the main window's
 * back and forward navigation instead of reaching the normal text handling. The constructor also
 * empties the document after detaching its undo listeners.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public final class NavigableTextArea extends JTextArea {
    public NavigableTextArea() {
        super();
        setEditable(false);
        this.putClientProperty("MXText.noGradient", "true");
        clearText();
    }

    /**
     * Undo listeners are detached before the text is removed, so the removal is not recorded as an
     * undoable edit; a failed removal is ignored.
     */
    private void clearText() {
        AbstractDocument d = (AbstractDocument) this.getDocument();
        UndoableEditListener[] list = d.getUndoableEditListeners();
        for (int i = 0; i < list.length; i++) {
            d.removeUndoableEditListener(list[i]);
        }
        Document doc = this.getDocument();

        try {
            doc.remove(0, doc.getLength());
        } catch (Exception e) {
            // nothing happens
        }
    }

    @Override
    public final void processKeyEvent(KeyEvent p_e) {
        Action action;
        // Only key presses with Ctrl held are intercepted; releases, typed events and other keys
        // pass through unchanged.
        if (p_e.getID() == KeyEvent.KEY_PRESSED && p_e.isControlDown()) {
            if (p_e.getKeyCode() == KeyEvent.VK_RIGHT) {
                if ((action = MainWindow.getInstance().getNavigationActions().getForwardAction()).isEnabled()) {
                    // The action is fired with a null event, so it must not rely on its event
                    // argument.
                    action.actionPerformed(null);
                }
                // The event is consumed even when the action is disabled, so Ctrl+Right never
                // falls back to the default caret handling.
                p_e.consume();
            } else if (p_e.getKeyCode() == KeyEvent.VK_LEFT) {
                if ((action = MainWindow.getInstance().getNavigationActions().getBackAction())
                        .isEnabled()) {
                    action.actionPerformed(null);
                }
                p_e.consume();
            }
        }
        // Everything not consumed above reaches the standard text area key handling.
        if (!p_e.isConsumed()) {
            super.processKeyEvent(p_e);
        }
    }

}
