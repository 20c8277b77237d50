package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The status indicator of a tab: a short text, a state (0 normal, 1 reading new entries, 2 source
 * unreachable), a glow while auto-refresh finds new entries, and the progress of the loading.
 * It is the progress monitor of the loadings of its tab.
 */
public class StatusIndicator extends ProgressMonitor {

    /** Colours of the states: normal, reading, unreachable. */
    private static final Color[] STATE_COLORS = {Color.BLACK, new Color(0, 0, 160), Color.RED};

    /** The glow colour. */
    private static final Color GLOW_COLOR = new Color(0, 150, 0);

    /** Shows the text and the state. */
    private final JLabel label = new JLabel(" ");

    /** Turns the glow off after a while. */
    private final Timer glowTimer;

    private int state = 0;

    public StatusIndicator() {
        this.glowTimer = new Timer(1500, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                stopGlow();
            }
        });
        this.glowTimer.setRepeats(false);
    }

    /**
     * @return the label showing the text and the state
     */
    public JLabel getLabel() {
        return this.label;
    }

    /**
     * Shows a short status text.
     *
     * @param text the text
     */
    public void setText(final String text) {
        this.label.setText(text);
    }

    /**
     * Shows a state.
     *
     * @param state 0 normal, 1 reading new entries, 2 source unreachable
     */
    public void setState(final int state) {
        this.state = state;
        this.label.setForeground(STATE_COLORS[state]);
    }

    /**
     * Starts the glow showing that new entries were found.
     */
    public void startGlow() {
        this.label.setForeground(GLOW_COLOR);
        this.glowTimer.restart();
    }

    /**
     * Stops the glow.
     */
    public void stopGlow() {
        this.glowTimer.stop();
        this.label.setForeground(STATE_COLORS[this.state]);
    }

    /**
     * Stops the indicator (auto-refresh stopped).
     */
    public void stop() {
        stopGlow();
        setState(0);
        getProgress().reset();
        setText("Auto-refresh stopped");
    }

    /**
     * Removes the indicators shown for the last new entries.
     */
    public void clearIndicators() {
        getProgress().reset();
        setState(0);
    }
}
