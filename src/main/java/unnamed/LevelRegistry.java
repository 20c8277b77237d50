package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogLevels;

import java.awt.Dimension;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The level filter control of the main window: which log levels are shown. Its slider shows the
 * level groups; the levels from the chosen one up are shown in the current file.
 */
public final class LevelRegistry {

    /** The slider choosing the lowest level shown. */
    private final JSlider slider = new JSlider();

    /** True while the slider is set from a file, so that the file is not changed back. */
    private boolean adjusting = false;

    LevelRegistry() {
        this.slider.setSnapToTicks(true);
        this.slider.setPaintLabels(true);
        this.slider.setFocusable(false);
        this.slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                if (!LevelRegistry.this.adjusting && !LevelRegistry.this.slider.getValueIsAdjusting()) {
                    applyToCurrentFile();
                }
            }
        });
        update();
    }

    /**
     * @return the slider of the control
     */
    JSlider getSlider() {
        return this.slider;
    }

    /**
     * @return the highest level value known
     */
    public int getMaxValue() {
        return Math.max(1, LogLevels.getMaxValue());
    }

    /**
     * Shows the given level flags in the control.
     *
     * @param flags for each level value, whether the level is shown
     */
    public void applyFlags(final boolean[] flags) {
        if (flags == null) {
            return;
        }
        int lowest = getMaxValue();
        for (int value = flags.length - 1; value >= 1; value--) {
            if (flags[value]) {
                lowest = value;
            }
        }
        this.adjusting = true;
        this.slider.setValue(lowest);
        this.adjusting = false;
    }

    /**
     * @return the level flags of the slider: the levels from its value up are shown
     */
    boolean[] currentFlags() {
        boolean[] flags = new boolean[getMaxValue() + 1];
        for (int value = this.slider.getValue(); value < flags.length; value++) {
            flags[value] = true;
        }
        return flags;
    }

    /**
     * Builds the slider again after the levels changed.
     */
    void update() {
        List<String> labels = LogLevels.getGroupLabels();
        Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
        for (int value = 1; value <= labels.size(); value++) {
            // The first level name of each group
            JLabel label = new JLabel(labels.get(value - 1).split("/")[0]);
            label.setFont(label.getFont().deriveFont(9f));
            table.put(value, label);
        }
        this.slider.setToolTipText(String.join("  <  ", labels));
        this.slider.setPreferredSize(new Dimension(70 * Math.max(2, labels.size()), 40));
        this.slider.setMaximumSize(this.slider.getPreferredSize());
        this.adjusting = true;
        this.slider.setMinimum(1);
        this.slider.setMaximum(Math.max(1, labels.size()));
        this.slider.setLabelTable(table);
        this.slider.setValue(Math.max(1, Math.min(AppConfig.currLevel, this.slider.getMaximum())));
        this.adjusting = false;
    }

    /**
     * Shows in the current file the levels from the slider's value up.
     */
    private void applyToCurrentFile() {
        AppConfig.currLevel = this.slider.getValue();
        MainWindow window = MainWindow.getInstance();
        MonitoredFile file = window.getCurrentFile();
        if (file != null) {
            file.setLevelFlags(currentFlags());
            window.refresh(file, false, true);
        }
    }
}
