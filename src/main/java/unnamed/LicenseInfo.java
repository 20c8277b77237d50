package unnamed;

import com.tortaria.logmx.AppConfig;

import javax.swing.JLabel;

/**
 * The licence notice of the main window (evaluation version and days left).
 */
public final class LicenseInfo extends JLabel {

    /** Length of the evaluation period, in days. */
    private static final long EVALUATION_DAYS = 30;

    /**
     * Shows the notice again from the evaluation state.
     */
    public void update() {
        if (ImportPreview.isEvaluationExpired()) {
            setText("Evaluation version - evaluation period is over");
            return;
        }
        Long firstRun = AppConfig.getFirstRunTime();
        long daysLeft = EVALUATION_DAYS;
        if (firstRun != null && !firstRun.equals(AppConfig.buildDate)) {
            daysLeft = EVALUATION_DAYS - (System.currentTimeMillis() - firstRun) / (24L * 3600L * 1000L);
        }
        setText("Evaluation version - " + daysLeft + " day" + (daysLeft > 1 ? "s" : "") + " left");
    }
}
