package com.tortaria.logmx.business;

import com.tortaria.logmx.ConfigValues;

import java.util.ArrayList;
import java.util.List;

/** JavaBean grouping aspects related to log levels */
public final class LogLevelList {

	/** The levels of the associated logging system */
	public List<LogLevel> levels = new ArrayList<LogLevel>(); 
	
	
	/** Constructs an empty LogLevelList */
	public LogLevelList() {
		
	}
	
	/** Constructs an empty LogLevelList; the capacity is ignored */
	public LogLevelList(int capacity) {
		
	}

	/**
	 * Returns the names of the log levels encoded as a single list string.
	 */
	@Override
    public final String toString() {
        // Only names are kept, so levels, integer values and colors are not part of this text.
        List<String> namesOnly = new ArrayList<String>(levels.size());
        
    	for (LogLevel ll : levels) {
    		namesOnly.add(ll.name);
    	}
    	
    	// The level order in the list is kept in the encoded string.
    	return ConfigValues.encodeList(namesOnly);
    }
}
