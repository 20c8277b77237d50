package com.tortaria.logmx.api;

import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MonitoredFile;
import unnamed.MainWindow;

/**
 * Utility methods for LogMX API accessors
 * 
 */
public abstract class LogMXAPIUtils {


	/**
	 * Returns the current LogMX version
	 * 
	 * @return LogMX version
	 */
	public static String getLogMXVersion() {
		return "v5.5.1";
	}

	
	/**
	 * Returns the major, minor, and patch LogMX numbers. 
	 * 
	 * @return the major, minor, and patch LogMX numbers
	 */
	public static List<Integer> getLogMXVersionAsIntegers() {

	    // Each decimal digit becomes its own entry, so "v5.5.1" gives [5, 5, 1]. A two-digit
	    // component such as 10 would give two entries, 1 and 0.
	    List<Integer> nums = new ArrayList<Integer>(3); 
	    
	    char chars[] = getLogMXVersion().toCharArray();
	    for (char c : chars) {
	        if (c >= '0' && c <= '9') {
	            nums.add(Character.getNumericValue(c));
	        }
	    }
	    
		// The size follows the digit count of the version string, not a fixed three.
		return nums;
	}

	
	/**
	 * Returns the file paths of the currently opened log files
	 * 
	 * @return File paths of the currently opened log files, or an empty list when no file is opened
	 */
	public static List<String> getOpenedFiles() {
	    
        // Closed files are skipped. With no monitored files the loop does nothing and the returned
        // list is empty.
        List<MonitoredFile> monitoredFiles = MainWindow.getInstance().getMonitoredFiles();
        List<String> openedFiles = new ArrayList<String>(monitoredFiles.size());
        
        for (MonitoredFile file : monitoredFiles) {
            if (file.isClosed() == false) {
                openedFiles.add(file.getPath());
            }
        }
		 
		return openedFiles;
	}


    /**
     * Returns the log parsers associated with the currently opened log files, indexed by file paths
     * 
     * @return Log parsers indexed by file paths
     */
    public static Map<String, LogFileParser> getOpenedFilesLogParsers() {
        
        List<MonitoredFile> monitoredFiles = MainWindow.getInstance().getMonitoredFiles();
        // Entries are keyed by path. If two open files share a path, the one later in the list
        // replaces the earlier one.
        Map<String, LogFileParser> parsers = new HashMap<String, LogFileParser>(monitoredFiles.size());
        
        for (MonitoredFile file : monitoredFiles) {
            if (file.isClosed() == false) {
                // Only files that are not closed get a parser entry.
                parsers.put(file.getPath(), file.getParser());
            }
        }
         
        return parsers;
    }


    /**
     * Returns the log file managers associated with the currently opened log files, indexed by file paths
     * 
     * @return Log file managers indexed by file paths
     */
    public static Map<String, LogFileManager> getOpenedFilesLogManagers() {
        
        List<MonitoredFile> monitoredFiles = MainWindow.getInstance().getMonitoredFiles();
        // Same selection as the parser map: open files only, keyed by path, and the last duplicate
        // path wins.
        Map<String, LogFileManager> managers = new HashMap<String, LogFileManager>(monitoredFiles.size());
        
        for (MonitoredFile file : monitoredFiles) {
            if (file.isClosed() == false) {
                managers.put(file.getPath(), file.getManager());
            }
        }
         
        return managers;
    }


    /**
     * Returns the log entries associated with the currently opened log files, indexed by file paths
     * 
     * @return Log entries indexed by file paths
     */
    public static Map<String, List<? extends ParsedEntry>> getOpenedFilesLogEntries() {
        
        List<MonitoredFile> monitoredFiles = MainWindow.getInstance().getMonitoredFiles();
        // Same selection as the parser map: open files only, keyed by path, and the last duplicate
        // path wins.
        Map<String, List<? extends ParsedEntry>> entries = new HashMap<String, List<? extends ParsedEntry>>(monitoredFiles.size());
        
        for (MonitoredFile file : monitoredFiles) {
            if (file.isClosed() == false) {
                entries.put(file.getPath(), file.getEntries());
            }
        }
         
        return entries;
    }
}
