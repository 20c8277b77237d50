/*
 * Event-thread callback posted by LoadThread, which advances the wizard to its next page after the
 * parsers have been registered.
 */
package unnamed;

final class ParsersLoadedRunnable implements Runnable {
	private LoadThread loader = null;

	ParsersLoadedRunnable(LoadThread lt) {
		this.loader = lt;
	}

	public final void run() {
		this.loader.parent.showNextPage();
	}
}
