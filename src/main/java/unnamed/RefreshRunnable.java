/*
 * Runnable that calls the alert dialog's refresh method on whichever thread runs it.
 */
package unnamed;

final class RefreshRunnable implements Runnable {

    private AlertDialog dialog;

    RefreshRunnable(AlertDialog alertDialog) {
        dialog = alertDialog;
    }

    @Override
    public final void run() {
        this.dialog.refresh();
    }
}
