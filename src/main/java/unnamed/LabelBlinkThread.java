package unnamed;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

/**
 * Makes a label of the start-up wizard blink when the user tries to close it in the middle of
 * the set-up ({@link BlinkAction}).
 */
final class LabelBlinkThread extends Thread {

    private final BlinkAction action;

    /**
     * @param action the action that started the blinking
     * @param name the name of the thread
     */
    LabelBlinkThread(final BlinkAction action, final String name) {
        super(name);
        this.action = action;
    }

    @Override
    public void run() {
        final JCheckBox box = this.action.parent.dontShowAgainCheckBox;
        final Color normal = box.getForeground();
        // Six half-periods of a quarter of a second, ending on the normal colour
        for (int i = 0; i < 6; i++) {
            final Color color = (i % 2 == 0) ? Color.RED : normal;
            SwingUtilities.invokeLater(() -> box.setForeground(color));
            try {
                Thread.sleep(250L);
            } catch (final InterruptedException e) {
                break;
            }
        }
        SwingUtilities.invokeLater(() -> box.setForeground(normal));
    }
}
