/*
 * An ArrayList of log entries that makes the protected removeRange public, so callers can drop a
 * span of entries in one call.
 */
package com.tortaria.logmx.mgr;

import java.util.ArrayList;
import java.util.Collection;

public final class EntryList extends ArrayList<com.tortaria.logmx.business.LogEntry> {

	public EntryList() {
		super();
	}

	public EntryList(final Collection<com.tortaria.logmx.business.LogEntry> collection) {
		super(collection);
	}

	public EntryList(final int capacity) {
		super(capacity);
	}

	/**
	 * Removes indices from start up to but not including end, so removeRange(2, 5) drops entries
	 * 2, 3 and 4.
	 */
	@Override
	public final void removeRange(final int start, final int end) {
		super.removeRange(start, end);
	}
	
	
}
