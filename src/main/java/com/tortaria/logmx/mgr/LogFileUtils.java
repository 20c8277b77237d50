package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.ReadLimit;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogLevel;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.mgr.parsers.Log4jPatternLogFileParser;
import com.tortaria.logmx.mgr.parsers.RegexLogFileParser;
import com.tortaria.logmx.mgr.parsers.SimpleLogFileParser;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.MessageDialog;
import com.tortaria.logmx.util.gui.MessageType;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import unnamed.EncodingDetector;
import unnamed.ErrorContext;
import unnamed.LoadAbortedException;
import unnamed.ParserClassLoader;
import unnamed.SwitchParserException;
import unnamed.UnknownLevelException;

/**
 * Utility methods used when loading log files with parsers.
 */
public final class LogFileUtils {    

    // Base parser class
    private static final Class<?> baseParserClass = LogFileParser.class;
    
    // Built-in parsers classes
    private static final Class<?> log4jParserClass = Log4jPatternLogFileParser.class;
    /**
     * Built-in parsers are recognised by class name in isUserParserClass.
     */
    private static final Class<?> simpleParserClass = SimpleLogFileParser.class;
    private static final Class<?> regexParserClass = RegexLogFileParser.class;
    
    // Entries providers are not user parsers
    private static final Class<?> entriesInfoProviderClass = LogEntriesInfoProvider.class;

    /**
     * Truncates the given file to zero length.
     * @return true if file could be truncated
     */
    public static final boolean flushFile(File file) {
        
        boolean cleared = false;
        try {
            
            // Opening without append truncates the file at once; the zero-length write leaves it
            // empty.
            FileWriter out = new FileWriter(file, false);
            
            // Opening without append truncates the file
            out.write(new char[0], 0, 0);
            out.close();
            cleared = true;
        }
        catch (Exception e) {
            
            // Any failure gives false after the dialog.
            AppLog.showError(
                "Unable to flush file \"" + file.getAbsolutePath() + "\"." +
                "\nPlease check that no " +
                "process owns this file." +
                "\n\nError: " + e,
                ErrorContext.getMainFrame());
        }
        
        return cleared;
    }
    
    
    /**
     * Tests whether the specified class (fully qualified class name) is a user Parser class.
     * The class does not need to be already loaded for this function to work.
     * @return true if parser is assignable from LogFileParser and is not a built-in parser
     */
    public static final boolean isUserParserClass(String className, Window winToCenter) {
    
        // Stays false when loading or any check throws, a null class included, since Throwable is
        // caught.
        boolean isUserParser = false;
        try {

            // Silent loading of the class
            Class<?> loadedClass = ParserClassLoader.loadClass(className, null, false, winToCenter, false);
        
            String loadedClassName = loadedClass.getName();

            // Names are compared rather than Class objects, so base and built-in classes are
            // excluded even when loaded by another class loader.
            if (baseParserClass.isAssignableFrom(loadedClass)) {

                // Exclude self base parser class
                if (loadedClassName.equals(baseParserClass.getName())) return false;
                
                // Exclude built-in parsers
                if (loadedClassName.equals(log4jParserClass.getName())
                    || loadedClassName.equals(simpleParserClass.getName())
                    || loadedClassName.equals(regexParserClass.getName()))
                    return false;

				// Exclude entries providers
				if (entriesInfoProviderClass.isAssignableFrom(loadedClass)
					|| loadedClassName.equals(entriesInfoProviderClass.getName()))
					return false;

				// Any other LogFileParser subclass counts as a user parser.
				return true;
            }
        } catch (Throwable t) {
            
            // NoClassDefFoundError may also happen for missing superclass (Throwable)
        }
        
        return isUserParser;
    }
	
	
	/**
	 * Prompts user to add an unknown log level, switch to next parser, or abort file load.
	 * @param levelName the name of unknown level that triggered this question
	 * @param parser the parser involved in parsing procedure 
	 * @param currentFileUrl the file being read
	 * @return a new log level if user accepted level for this parser, or null
	 */
	public static final LogLevel promptUnknownLogLevel(String levelName, LogFileParser parser, String currentFileUrl)
		throws UnknownLevelException {
		
		// The answer is the index of the chosen label, -1 when the box was closed.
		String[] options = {
			"<HTML>add this level and let this parser read file<BR>(its color and gravity are tunable in Options)</HTML>",
			"don't add this level and switch to next parser",
			"abort file load"};
		LogLevel newLevel = null;
		
		int selection = -1;

		// Level name looks plausible: ask whether to add it
		if (LogLevels.isValidLevelName(levelName)) {
			
			String msg =
				"Unknown log level " +
				"\"" + ExceptionFormatter.escapeHtml(levelName) + "\"" +
				" found in file:<BR>" + currentFileUrl +
				"<BR>with parser:<BR>" + ExceptionFormatter.escapeHtml(parser.getDescriptionForUser()) +
				"<BR>in log entry finishing at line " + parser.getLastParsedLineNumber() +
				".<BR><BR>What do you want to do?"; 

			MessageDialog md = new MessageDialog(ErrorContext.getMainFrame(), msg, "File parsing", options, MessageType.QUESTION, false);
			selection = md.choose();
		}
		// Otherwise the found text does not seem to be a level name, warn user
		else {

			// Truncate level name
			String maxLevelName = (levelName.length() < 20) ? levelName : levelName.substring(0,19) + "[...]";
			
			// Explain that a new unknown level was found, and which level
			String msg =
				"Parser [" + parser.getDescriptionForUser() + "]<BR> found an unknown log level that doesn't seem " + 
				"to be a level name:<BR>" + "\"" + ExceptionFormatter.escapeHtml(maxLevelName) + "\"<BR>" + 
				"in log entry finishing at line " + parser.getLastParsedLineNumber() +
				" in file:<BR>" + currentFileUrl + "<BR><BR>What do you want to do?";

			// Names of 20 chars or more were cut to 19 plus "[...]", e.g. a 25-char name shows 19
			// chars then [...]; a created level still gets the full name.
			MessageDialog md = new MessageDialog(ErrorContext.getMainFrame(), msg, "File parsing", options, MessageType.WARNING, false);
			selection = md.choose();
		}
		
		// If user accepted to add this level, create it
		// Else, if he refused, switch to next parser or abort
		if (selection == 0) {
			
			// Create and register level
			newLevel = LogLevels.addLevel(levelName);
			
			// Refresh main frame context since a new level has been created
			ErrorContext.getMainFrame().getContext().refresh();
		}
		else if (selection == 1) {
		
			// throw exception to shift parser
			throw new SwitchParserException(
				"User wants to switch to next parser");
		}
		else if (selection == 2) {
		
			throw new LoadAbortedException("User wants to abort file load");
		}
		
		// null when the box was closed without an answer.
		return newLevel;
	}
    
	
	/**
	 * Gets the encoding selected by user, or the default system encoding if none is specified.
	 * @return a non-null encoding name
	 */
	protected static final String getSelectedEncoding(EncodingSettings settings) {
	
		// Every mode but SPECIFIC_ENCODING, auto-detection included, starts from the
		// ExceptionFormatter default charset; detectEncoding may refine it.
		if (settings.encoding == EncodingMode.SPECIFIC_ENCODING) return settings.specificName;

		return ExceptionFormatter.defaultCharset().name();
	}
	
	
	/**
	 * Detects file encoding from the file header read by the manager, when auto-detection is used.
	 * @return the charset name (e.g. 'UTF-8')
	 */
	protected static final String detectEncoding(LogFileManager manager, EncodingSettings settings) {
	
		// Encoding problems never stop the load: each failure path below falls back to the default
		// charset.
		if(settings.encoding != EncodingMode.AUTO_DETECT) return LogFileUtils.getSelectedEncoding(settings);
		
		// Return default encoding if manager does not support encoding detection
		if (!manager.supportHeaderReading()) {
			
			AppLog.showError(
				"You are currently using encoding auto-detection, but this Manager (" +
				manager.getClass().getSimpleName() + ")\n" +
				"doesn't support encoding detection (supportHeaderReading=false).\n" +
				"Please use another Manager or specify the encoding to use.\n\n" +
				"Default system encoding (" + ExceptionFormatter.defaultCharset() + ") will be used.",
				ErrorContext.getMainFrame());
			
			return ExceptionFormatter.defaultCharset().name();
		}
		
		boolean readAsBOMOnly = false;
		
		// Header size to read according to user detection scope (-1 for whole file)
		int fileHeaderBytesSize = -1;
		
		if (settings.readLimit == ReadLimit.BOM_ONLY) {
			// A BOM is at most 4 bytes (UTF-32), so BOM-only detection reads just that.
			fileHeaderBytesSize = 4;
			readAsBOMOnly = true;
		}
		else if (settings.readLimit == ReadLimit.FIRST_1_MB) {
			// Decimal megabytes: 1,000,000 and 10,000,000 bytes, not 1,048,576. Any other scope
			// keeps -1, the whole file.
			fileHeaderBytesSize = 1000000;
		}
		else if (settings.readLimit == ReadLimit.FIRST_10_MB) {
			fileHeaderBytesSize = 10000000;
		}

		byte[] bytes = null;

		try {
			// Read file header
			bytes = manager.readFileHeader(fileHeaderBytesSize);
		} catch (Exception e) {
			
			e.printStackTrace();
			
			AppLog.showError(
				"Manager \"" + manager.getClass().getSimpleName() +
				"\" could not read file header to detect encoding, due to:\n\n" +
				ExceptionFormatter.format(e) +
				"\n\nDefault system encoding (" +
				ExceptionFormatter.defaultCharset() + ") will be used.",
				ErrorContext.getMainFrame());
			
			return ExceptionFormatter.defaultCharset().name();
		}

		EncodingDetector detector = new EncodingDetector(bytes);
		
		return detector.detectCharset(readAsBOMOnly).name();
	}
	
	
    /**
     * Sets the name of a parser.
     */
    public static final void setParserName(LogFileParser parser, String newName) {
        
        parser.setName(newName);
    }
}
