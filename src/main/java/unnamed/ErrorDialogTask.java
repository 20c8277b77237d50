/*
 * Runnable that shows a stored error message through AppLog.error, tied to the main window;
 * FilterApplier queues it with GuiUtils.invokeLater.
 */
package unnamed;

import com.tortaria.logmx.util.AppLog;

final class ErrorDialogTask implements Runnable {

    private String message;

    ErrorDialogTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        AppLog.error(message, MainWindow.getInstance());
    }
}
