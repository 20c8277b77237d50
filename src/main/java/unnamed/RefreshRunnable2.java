package unnamed;

final class RefreshRunnable2 implements Runnable {
	private LoadThread loader = null;

	RefreshRunnable2(LoadThread lt) {
		this.loader = lt;
	}

	/**
	 * Runs on the event dispatch thread once loading has finished.
	 */
	public final void run() {
		this.loader.parent.showNextPage();
	}
}
