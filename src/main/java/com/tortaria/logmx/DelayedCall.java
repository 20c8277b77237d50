package com.tortaria.logmx;

import com.tortaria.logmx.business.LogLevels;

/**
 * Runnable calling LogLevels.addLevelsCsv() with the stored arguments.
 */
final class DelayedCall implements Runnable {
	/**
	 * Name passed to the function when called.
	 */
	private String name = null;

	/**
	 * Level passed to the function when called.
	 */
	private int level = 0;


	/**
	 * Creates an instance.
	 *
	 * @param p_name
	 * @param p_level
	 */
	DelayedCall(final String p_name, final int p_level) {
		name = p_name;
		level = p_level;
	}


	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// The arguments are stored at construction, so LogLevels.addLevelsCsv runs later on
		// whichever thread executes this Runnable.
		LogLevels.addLevelsCsv(name, level);
	}
}
