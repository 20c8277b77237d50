/*
 * Background thread that asks a ManagerChooser for names and passes the first one to
 * ManagerRegistry.loadManagerClass. It then reports a failure and returns the wizard to its
 * previous page. A null or empty name list also goes back a page, but without a report.
 */
package unnamed;

import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.util.ExceptionFormatter;

final class ValidateThread extends Thread {
	private ManagerChooser source = null;

	private StartupWizard parent = null;

	ValidateThread(StartupWizard parent, String name,
			ManagerChooser source) {
		super(name);
		this.parent = parent;
		this.source = source;
	}

	public final void run() {
		String[] loadedNames;
		if ((loadedNames = this.source.chooseNames(null)) == null) {
			this.parent.showPreviousPage();
			return;
		}
		if (loadedNames.length == 0) {
			this.parent.showPreviousPage();
			return;
		}

		// Only the first chosen name is used, and any further names are not read.
		String providerName = loadedNames[0];

		ManagerRegistry.loadManagerClass(providerName);
		try {
			// Control always passes from here to the catch block, which reports through
			// ExceptionFormatter and steps the wizard back.
			throw new EvaluationException();
		} catch (Exception e) {
			ExceptionFormatter.reportFailure(this.parent);
			this.parent.showPreviousPage();
			return;
		}
	}
}
