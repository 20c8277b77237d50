/*
 * Background thread that loads parser definitions from a ParserLoader and inserts them at the
 * front of AppConfig.registeredParsers in their loaded order. It then selects the first one as the
 * wizard's parser and posts ParsersLoadedRunnable to move the wizard forward. A null or empty
 * result sends the wizard back a page instead.
 */
package unnamed;

import java.util.Set;

import javax.swing.SwingUtilities;

import com.tortaria.logmx.AppConfig;

final class LoadThread extends Thread {
	private ParserLoader source = null;

	private int maxCount = 0;

	private Set filter = null;

	final StartupWizard parent;

	LoadThread(StartupWizard parent, String name,
			ParserLoader source, int maxCount, Set filter) {
		super(name);
		this.parent = parent;
		this.source = source;
		this.maxCount = maxCount;
		this.filter = filter;
	}

	public final void run() {
		ParserDescriptor[] loadedDefs = this.source
				.loadParsers(this.maxCount, this.filter);
		if (loadedDefs == null) {
			this.parent.showPreviousPage();
			return;
		}
		if (loadedDefs.length == 0) {
			this.parent.showPreviousPage();
			return;
		}

		int idx = 0;

		for (ParserDescriptor def : loadedDefs) {
			// idx counts up from 0, so definitions A and B land at positions 0 and 1, ahead of any
			// entries already registered, and keep their order.
			AppConfig.registeredParsers.add(idx++,
					new RegisteredParser(def));
		}

		// Index 0 exists here because the empty case has already returned.
		this.parent.wizardModel.getParserSettings().parserName = loadedDefs[0]
				.getName();

		// The page change is posted to the Swing event thread rather than done on this thread.
		SwingUtilities.invokeLater(new ParsersLoadedRunnable(this));
	}
}
