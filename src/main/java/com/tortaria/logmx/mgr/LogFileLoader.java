package com.tortaria.logmx.mgr;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.parsers.Log4jPatternLogFileParser;
import com.tortaria.logmx.mgr.parsers.RegexLogFileParser;
import com.tortaria.logmx.mgr.parsers.SimpleLogFileParser;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

import unnamed.ClassParserDescriptor;
import unnamed.ErrorContext;
import unnamed.Fragment;
import unnamed.LoadAbortedException;
import unnamed.Log4jParserDescriptor;
import unnamed.MonitoredFile;
import unnamed.ParserClassLoader;
import unnamed.ParserConfigRequestedException;
import unnamed.ParserDescriptor;
import unnamed.RegisteredParser;
import unnamed.ProfessionalFeatureException;
import unnamed.ReadFailedException;
import unnamed.RegexParserDescriptor;
import unnamed.SimpleParserDescriptor;
import unnamed.SwitchParserException;
import unnamed.TabType;
import unnamed.ProgressMonitor;

/**
 * Loads a log file through a manager, either with a parser (the manager's
 * entries provider or the first registered parser that can read the file),
 * or as raw text when no parser fits.
 */
public final class LogFileLoader implements Cloneable {


    /** Manager used to create or update this loader */
    private LogFileManager _manager = null;

    /** Parser used to read logs. If null, raw text was read */
    private LogFileParser _parser = null;

	/** The URL of the file being loaded */
	private String _currentUrl = null;

	/** Cached statement to know whether manager supports entries extraction */
	private boolean _supportsEntryExtraction = false;

	/** The loading context linked to this file, cached to clear it when done with clear() */
	private MonitoredFile loadContext = null;
	
	/** The list entries loaded so far */
	private List<LogEntry> entries = null;
	
	/** Progress monitor used to display load progress */
	private ProgressMonitor _progressMonitor = null;

	/** File size allows to calculate progress percentage */
	private long _fileSize = 0L;

	/** File date, as given by the manager */
	private long _fileDate = 0L;
	
	/** Flag set to true when load has been cancelled by user (from another thread) */
	private volatile boolean cancelled = false;
	
	/** Flag set to true if partial load is allowed */
	private boolean partialLoadAllowed = true;
	
	/** Array used to cache already read lines */
	private String[] lineCache = new String[0];
	
	/** Number of lines cached with current parser */
	private int cachedLineCount = 0;
    
    /** Current line number */
    private int lineNumber = 0;

	/** Source index to affect to loaded entries */
	private int sourceIndex = 1;
    
    /** Raw text content buffer (when no suitable parser is found) */
    private StringBuffer contentBuffer = null;

    /** Boolean indicating whether log file is raw text (is set upon load) */
    private boolean rawText = false;

	
	
	/**
	 * Creates a new log file loader. 
	 */
	public LogFileLoader() {
		
	}

	
    /**
     * Loads the content of this file.
     * @param manager the manager to use for loading
     * @param monitor the progress monitor to use
     * @param showWarnings true to show warnings and information dialogs (e.g. empty file)
     * @param enc the encoding settings to use
     * @param loadContext the loading context instance associated to this loader
     * @return the result log entry list (may be empty), or null if the manager
     *         could not provide its entries provider
     * @throws ProfessionalFeatureException if the manager is a user-defined one
     * @throws LoadAbortedException if load has been cancelled
     * @throws ParserConfigRequestedException if user wants to configure parsers
     * @throws Exception if file could not be loaded (for any other reason)
     */
    @SuppressWarnings("unchecked")
    public final List<LogEntry> load(
    	LogFileManager manager,
    	ProgressMonitor monitor,
    	boolean showWarnings,
    	EncodingSettings enc,
    	MonitoredFile loadContext)
    	throws Exception {

		// The manager and load context are kept in fields because tryAllParsers and readLines read
		// them from there rather than from arguments.
		this._manager = manager;
		this.loadContext = loadContext;
        
    	this._progressMonitor = monitor;
    
    	// Cache manager information
    	this._currentUrl = this._manager.getCurrentURL();
		this._supportsEntryExtraction = this._manager.supportLogEntriesExtraction();

		// Store last URL used for this manager class; a file of a directory tab stores none (the
		// directory's URL is kept for the directory manager, see MainWindow.loadFile)
		if (!(loadContext instanceof Fragment
				&& ((Fragment) loadContext).getMergedFile().getType() == TabType.TYPE_DIRECTORY)) {
			AppConfig.lastManagersURL.put(this._manager.getClass().getName(), this._currentUrl);
		}

		try {
			throw new ProfessionalFeatureException();
		} catch (Exception e) {
			// Always caught: only the user-defined manager check below can stop the load
		}

		// User-defined managers are not allowed in this edition
		if (ManagerRegistry.isUserDefined(this._manager.getClass())) {
			throw new ProfessionalFeatureException(
				"User-defined managers are only available in Professional version \n(tried to use " +
				this._manager.getClass().getName() + ")");
		}
        
		// Check that entries can be read, either with the manager's provider or with a parser
		if (this._supportsEntryExtraction) {

			LogEntriesInfoProvider infoProvider = this._manager.getLogEntriesInfoProvider();
			if (infoProvider == null) {

				// Must not happen - return null, it is up to caller to decide whether to handle this
				AppLog.showError(
					"Manager \"" + this._manager.getName() + "\" claims to support log entries extraction,\n" +
					"but was not able to provide a \"LogEntriesInfoProvider\" " +
					"via \"getLogEntriesInfoProvider()\"", ErrorContext.getMainFrame());
				
				// this.entries is not reset before this point, so this returns what an earlier
				// load left, or null on a first load.
				return this.entries;
			}
			
			// Force the Provider to be used
			this._parser = infoProvider;

			// Give the provider to the load context
			loadContext.setParser(infoProvider);
		}
		else {

			// Check that at least one parser is registered
			List<RegisteredParser> parsers = AppConfig.registeredParsers;
			// A null list counts as empty; without any parser the file is not even opened as raw
			// text.
			if ((parsers == null) || parsers.isEmpty())
				throw new Exception("No parser found, please add one in \"Tools\" > \"Options\".\n" +
					"Unable to open any file.");
		}		
		
		// Get an encoding guess and set it in manager, it will be used for reading
		String guessedEncoding = LogFileUtils.getSelectedEncoding(enc);
		// The guess is set before prepareForReading and startReading so the stream opens with it;
		// auto-detection below may replace it afterwards.
		this._manager.setEncoding(guessedEncoding);

		// Get log file info and check it is not null
		LogFileInfo info = this._manager.prepareForReading();
		if (info == null)
			throw new Exception("Manager \"" + this._manager.getClass().getName() +
				"\" returned null in \"prepareForReading()\".");
		
        // Retrieve file size and date from this info
		this._fileDate = info.getFileDate();
		// A size of 0 is kept as is: it marks an empty file further down, and readLines guards its
		// own division.
		this._fileSize = info.getFileSize();

		// Be safe in case of wrong information
		// Use a non-null value to avoid divide by zero in load progress
		if (this._fileSize < 0) this._fileSize = 1;

		// Prepare reading
		this._manager.startReading();

		// With encoding auto-detection, detect encoding now that the stream is open
		// Do not refresh encoding in live stream mode
		if (enc.encoding == EncodingMode.AUTO_DETECT && !this._manager.isLiveStream()) {
			// Detection reads the header from the open stream, so it must follow startReading.
			// newEncodingDetected is signalled only when the result differs from the guess. The
			// caller's EncodingSettings object is then overwritten with the encoding actually
			// used.
			String detectedEncoding = LogFileUtils.detectEncoding(this._manager, enc);
			if (!guessedEncoding.equals(detectedEncoding)) {
				this._manager.setEncoding(detectedEncoding);
				this._manager.newEncodingDetected();
			}

			// Store encoding for this loader, for logs refresh, etc.
			guessedEncoding = detectedEncoding;
		}

		// Store encoding used in settings
		enc.specificName = guessedEncoding;

		// Create log entry list used to load log entries
		this.entries = new EntryList();

		// If we are reading a live stream, do not loop on it
		// Just return the new, empty set of entries
		if (this._manager.isLiveStream()) {
			((LogStreamManager)this._manager).setHasReadTimeout(true);
			// Live streams return before the cancel flags are reset and before any line is read;
			// the cast requires every live-stream manager to be a LogStreamManager.
			return this.entries;
		}

		// Reset load state
		boolean hasNoParsedEntries = true;
		// Flags are reset just before reading so a cancel from an earlier load does not stop this
		// one; allowPartialLoad or cancelLoad during reading set them again.
		this.cancelled = false;
		this.partialLoadAllowed = true;
		this.rawText = false;

		// Manager supports entries extraction, call this method which does everything
		if (this._supportsEntryExtraction) {
			readEntriesWithProvider();
		}
		else {

			// Try each registered parser on the file
			hasNoParsedEntries = !tryAllParsers();
		}

		// Only a full cancel (cancelLoad, an abort answer, or an I/O error in tryAllParsers) ends
		// here, and resources are released before the exception leaves. A partial cancel keeps
		// what was read.
		if (this.cancelled && !this.partialLoadAllowed) {
			this._manager.releaseResources(true);
			throw new LoadAbortedException();
		}

		// If provider was used, only check the result
		if (this._supportsEntryExtraction) {
            
        	// Check that result is not empty 
			if (this.entries.size() == 0) warnEmptyFile(showWarnings, this._currentUrl);
        }
        // Else, a real parser or raw text was used 
        else {
			// File was empty if fileSize is 0
			if (this._fileSize == 0) {
				// The empty-file test runs before the parser test so an empty file only warns
				// instead of prompting for parser setup; a lenient parser picked on it is dropped.
				warnEmptyFile(showWarnings, this._currentUrl);
				this._parser = null;
			}
			// No parser could read the file: read it as raw text, unless user wants to configure parsers
			else if (hasNoParsedEntries) {
            
				// YES leads to parser configuration and CANCEL or closing the dialog aborts, all after
				// releasing the manager; with NO the stream stays open and the file is read as raw text.
				// A context where no user answers (console monitoring) is not asked: it cancels.
				int result = loadContext.isInteractive() ? askConfigureParser(this._currentUrl) : JOptionPane.CANCEL_OPTION;
				
				if (result != JOptionPane.NO_OPTION) {

					// Let Manager release resources
					this._manager.releaseResources(true);

					// Exit to main panel to let user manually set Parser
					if (result == JOptionPane.YES_OPTION) {
						loadContext.getParserRequest().setSampleLines(joinLines(this.lineCache));
						throw new ParserConfigRequestedException();
					}
					// User chose to cancel file load, or closed the dialog
					if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
						throw new LoadAbortedException();
				}
				
				// Remember we are reading a raw text file
				this.rawText = true;
				
				// Read content as a single buffer
				// Prevents Integer bounds overflow
				this._fileSize = Math.min(Integer.MAX_VALUE, this._fileSize);				
		    	// The capacity is an int, hence the cap above: a 3,000,000,000-byte file gets a
		    	// 2,147,483,647-char buffer, and getFileSize then reports the capped value.
		    	this.contentBuffer = new StringBuffer((int)this._fileSize);

		    	// Lines 1 to cachedLineCount come back from the line cache, later ones from the
		    	// manager. The returned list is ignored; entries stays the last parser's empty
		    	// list.
		    	readLines(null, monitor, this._fileSize, loadContext);
                
                // No parser is used for raw text
                this._parser = null;
			}
			else if (this.entries.size() == 0 && showWarnings) {
				// Reached when a lenient parser was kept without any entry, since tryAllParsers
				// accepts an empty result only from a lenient parser or a cancel.
				AppLog.showWarning(
					"It seems that a suitable parser has been found,\n" +
					"but this parser did not find any log entry in the file.", ErrorContext.getMainFrame());
			}
        }

		// Let Manager release resources
		this._manager.releaseResources(true);      

        return this.entries;
    }
    
    
	/**
	 * Reads file, letting the manager's entries provider do all work.
	 */
	private void readEntriesWithProvider() throws Exception {
	
		// Let provider initialize the data it needs for entries extraction
		LogEntriesInfoProvider infoProvider = this._manager.getLogEntriesInfoProvider();
		// The provider fills the same list that load returns, so its entries appear in
		// this.entries directly.
		infoProvider.setEntryList(this.entries);
		infoProvider.setSourceIndex(this.sourceIndex);
		infoProvider.setLoader(this);
		infoProvider.setManager(this._manager);

		try {
			
			LogEntry entry = null;
			// Reading ends when the manager returns null.
			while ((entry = (LogEntry)this._manager.readEntry()) != null) {
			
				// Give each entry read by the manager to the provider
				infoProvider.addEntry(entry);

				// Test load cancellation
				if (this.cancelled) {
					// The cancel check follows addEntry, so the entry just read is kept. Without
					// partial load the loop only stops here, and load then throws
					// LoadAbortedException.
					if (this.partialLoadAllowed)
						AppLog.showInfo("Load cancelled, file partially loaded.", ErrorContext.getMainFrame());
					break;
				}
			}
		} catch (ReadFailedException rfe) {
			// Printed, then rethrown unchanged to the caller of load once the manager is released.
			rfe.printStackTrace();
			this._manager.releaseResources(true);
			
			throw rfe;
		}

		// Mark end of parsing
		infoProvider.endParsing(false);

		// Parser is stored to tell user the name of the Parser used
        this._parser = infoProvider;
	}
	
	
	/**
	 * Tries to load the log file with each registered Parser.
	 * @return true if a Parser could read log file, false if none was found
	 * @throws Exception if another error occurred
	 */
	private boolean tryAllParsers() throws Exception {
		
		// Parsers are tried in the order of AppConfig.registeredParsers; the first that yields an
		// entry, gets cancelled or is lenient is kept.
		boolean noParserFound = true;

		// Prepare line buffer
		this.cachedLineCount = 0;
		// Resetting the count makes the cache refill from the manager for this file, so lines of
		// an earlier file are never replayed.
		int nbLinesBeforeFail = AppConfig.nbLinesToParseBeforeFail;

		// If line cache has not been created or is too small, create it now
		if ((this.lineCache == null) || this.lineCache.length < nbLinesBeforeFail) {
			// The cache must hold at least nbLinesBeforeFail lines: a non-lenient parser gives up
			// exactly at that line, and the next parser needs those same lines again after the
			// manager already returned them.
			this.lineCache = new String[nbLinesBeforeFail];
		}
		
		LogFileParser candidate = null;

		for (RegisteredParser entry : AppConfig.registeredParsers) {
			
			// Create a parser for this entry
			candidate = LogFileLoader.createParser(entry, this._currentUrl);
			// Disabled entries and parsers that could not be created give null and are skipped
			// without reading any line.
			if (candidate != null) {
				
				// Each attempt gets a new list from readLines, replacing this.entries.
				try {
					// Try this parser and get parsing result
					this.entries = this.readLines(
						candidate, this._progressMonitor, 
						this._fileSize, this.loadContext);

					// A parser has been found if there is at least one entry in result
					// If user requested load cancellation, consider parser was right
					if ((this.entries.size() > 0) || this.cancelled) {
						noParserFound = false;
						break;
					}
					// Else there was no exception, but result is empty. Keep current parser if it is lenient
					else if (candidate.isLenient()) {
						// A lenient parser is kept even with no entries, so no later parser is
						// tried.
						noParserFound = false;
						break;
					}
					// Else entry list is empty: try next parser
				}
				catch (SwitchParserException spe) {
				
					// As new parser will be tried, reset this one
					candidate.reset();
					
					// The cached lines are kept, so the next parser starts again at line 1.
					continue;
				}
				catch (LoadAbortedException lae) {

					// Not-yet-parsed entries must be cleared
					candidate.reset();

					// Load has been entirely cancelled
					this.cancelled = true;
					// With both flags set, load throws LoadAbortedException after releasing
					// resources.
					this.partialLoadAllowed = false;

					break;
				}
				catch (ReadFailedException rfe) {
			
					// IO error - clear, stop and return
					candidate.reset();

					// A load cancelled in full (its tab closed) may lose its stream: nothing to show
					boolean shown = !this.cancelled || this.partialLoadAllowed;
					// An I/O failure counts as a full cancel, so no further parser is tried on the
					// stream.
					this.cancelled = true;
					this.partialLoadAllowed = false;

					if (shown) AppLog.showError(
						"Unexpected I/O error while " +
						"Manager was reading file \"" +
						this._currentUrl + "\"" + ":" + "\n\n" +
						ExceptionFormatter.format(rfe),
						ErrorContext.getMainFrame());

					break;
				}
				catch (Exception e) {
                
					// Other error - show it and try next parser
					e.printStackTrace();

					// lineNumber still holds the line where parsing failed, since readLines keeps
					// it in the field.
					AppLog.showError(
						"Error while parsing line " + this.lineNumber + " with parser [" + 
						entry.getDescriptor().getName() + "]:" +
						"\n\n" + ExceptionFormatter.format(e),
						ErrorContext.getMainFrame());

					continue;
				}
			}
		}
		
		// Also false when every entry was disabled or failed to load; this.entries is then the
		// last attempt's list, or the list created in load.
		return !noParserFound;
	}
	
	
	/**
	 * Gets specified line from cache or loads it from Manager.
	 * @param lineNumber the line number, positive
	 * @return read or cached line
	 * @throws ReadFailedException if line could not be read from Manager
	 */
	private String readLineCached(int lineNumber) throws ReadFailedException {

		String line = null;

		// Line numbers are 1-based; numbers up to cachedLineCount are served without touching the
		// manager.
		if (lineNumber <= this.cachedLineCount) {

			// Use cached line
			line = this.lineCache[lineNumber-1];
		}
		else {

			// Read line from Manager
			try {
				line = this._manager.readLine();
			} catch (Exception e) {
				throw new ReadFailedException(e);
			}

			// Only the first lineCache.length lines are cached. Incrementing the count works
			// because lines are requested in order, one past the cached ones. A null at end of
			// stream is cached too, so a replay ends at the same line.
			if (lineNumber <= this.lineCache.length) {
				this.lineCache[lineNumber-1] = line;

				// Set cache limit
				this.cachedLineCount++;
			}
		}
		
		return line;
	}
	
	/**
	 * Creates Parser for this RegisteredParser if enabled and parser could be loaded.
	 * @param entry the entry for this parser (checks if enabled)
	 * @param currentUrl the file being read, given to the parser
	 * @return the created parser, or null
	 */
	static final LogFileParser createParser(RegisteredParser entry, String currentUrl) {
	
		// A disabled entry gives null, which tryAllParsers treats as skip.
		if (entry == null || !entry.isEnabled()) return null;

		LogFileParser parser = null;
		ParserDescriptor descriptor = entry.getDescriptor();

		try {

			// Now create a parser of the correct type
			if (descriptor instanceof ClassParserDescriptor) {
				
				// A null class or instance below skips this parser without any further message
				// here.
				ClassParserDescriptor classParserDesc = (ClassParserDescriptor)descriptor;

				// Load the user parser class
				Class<?> parserClass = ParserClassLoader.loadClass(
										classParserDesc.getClassName(),
										descriptor.getName(),
										true, ErrorContext.getMainFrame(), true);

				// Class could not be loaded
				if (parserClass == null) return null;
				
				// Create parser instance
				parser = ParserClassLoader.instantiate(parserClass, true, ErrorContext.getMainFrame(), true);

				// Parser could not be instantiated
				if (parser == null) return null;
			}
			else if (descriptor instanceof Log4jParserDescriptor) {
				Log4jParserDescriptor l4jParserDesc = (Log4jParserDescriptor)descriptor;

				parser = new Log4jPatternLogFileParser(l4jParserDesc);
			}
			else if (descriptor instanceof SimpleParserDescriptor) {
				SimpleParserDescriptor simpleParserDesc = (SimpleParserDescriptor)descriptor;
				parser = new SimpleLogFileParser(simpleParserDesc);
			}
			else if (descriptor instanceof RegexParserDescriptor) {
				RegexParserDescriptor regexParserDesc = (RegexParserDescriptor)descriptor;
				parser = new RegexLogFileParser(regexParserDesc);
			}
		} catch (Exception e) {
			
			// Here we just had an exception while instantiating, this should be shown
			AppLog.showError(
				"Error while instantiating parser [" + descriptor.getName() + "]:\n\n" +
				ExceptionFormatter.format(e) +
				"\n\nPlease check parser validity in 'Options' dialog box.\n" +
				"(LogMX will now try to read this file with all your other parsers)",
				ErrorContext.getMainFrame());

			// Returning null lets tryAllParsers go on with the other parsers, as the message tells
			// the user.
			return null;
		}

		// This runs outside the try, so an exception from a setter reaches the caller instead of
		// the dialog above.
		LogFileLoader.configureParser(
			parser, descriptor.getName(), descriptor.getPattern(),
			descriptor.getLocale(), currentUrl);

		return parser;
	}
    
    /**
     * Name, pattern and locale come from the descriptor; the file URL becomes the parser's
     * description.
     */
    public static final void configureParser(LogFileParser parser, String name,
        String pattern, Locale locale, String currentUrl) {

        parser.setName(name);
        parser.setPattern(pattern);
		parser.setLocale(locale);

		// Give the current file to the parser
		parser.setDescription(currentUrl);        
    }
	
	
    
    
    /**
     * Reads a stream of lines and parses each line with the given parser, or, if parser is null,
     * simply appends each line to the content buffer (raw text mode), which is then
     * available through LogFileLoader.getContentBuffer().
     * @param parser the parser to use to parse log entries in stream, or null to only fill the buffer
     * @param monitor the progress monitor
     * @param approxContentSize the approximate content size, used to compute progress
     * @param loadContext the loading context given to the monitor
     * @return the list of entries retrieved in the stream, may be empty
     * @throws LoadAbortedException if load was cancelled by user and partial load is not allowed
     * @throws SwitchParserException if parser did not parse a log entry in stream
     */
    private List<LogEntry> readLines(LogFileParser parser, ProgressMonitor monitor, long approxContentSize,
		MonitoredFile loadContext) throws Exception {

        String line = "";
        // Raw text mode appends to contentBuffer, which must already be allocated, as load does.
        boolean rawText = (parser == null);
        
        // Use a non-null size to avoid divide by zero in progress
        long textSize = Math.max(approxContentSize, 1);
        
        float progressModel = 0;

        // Store line number as an attribute so that it can be read by others
        this.lineNumber = 0;

		// Number of lines after which a non-lenient parser that found no entry is abandoned
		int nbLinesBeforeFail = AppConfig.nbLinesToParseBeforeFail; 
        
		// List receiving the parsed entries
		List<LogEntry> entries = new EntryList();

        // Set attributes for log parser
        if (!rawText) {
		    // The parser writes into this new list, which readLines returns.
		    parser.setEntryList(entries);
        	parser.setSourceIndex(this.sourceIndex);
			parser.setLoader(this);
			parser.setManager(this._manager);
        }
        
        // parser is null in raw text mode.
        monitor.begin(entries, parser, loadContext);

        monitor.setProgress(0);
        
        // Always 0, so BOM removal applies to line 1 only.
        int firstLineIndex = 0;
        
        // The body also runs once for the null that ends the stream, so the parser gets null as
        // its last line. With nbLinesBeforeFail = 100, a non-lenient parser without entries throws
        // right after line 100; a shorter file ends normally with an empty list.
        while (line != null) {
    
            try {
                
                // Incremented before the read, so lineNumber is the line just read; at end of
                // stream it is one past the last line.
                line = this.readLineCached(++this.lineNumber);
            }
            catch (ReadFailedException rfe) {
                
                rfe.printStackTrace();
                // In raw text mode no caller in load releases the manager after this
                if (rawText) this._manager.releaseResources(true);
                
                throw rfe;
            }
            
            // If parser is null, we want to get all lines in a single buffer
            if (rawText) {
		        if (line != null) contentBuffer.append(line).append("\n");
            }
            else {
            	// Remove BOM character from first line
            	if (this.lineNumber == firstLineIndex + 1 && line != null) {
            		
            		char[] lineChars = line.toCharArray();
            		
            		// Check that we have a real character array
            		if (lineChars.length > 0) {

            			// A byte order mark decoded as U+FEFF, or its swapped form U+FFFE, would
            			// stick to the first field; raw text mode keeps it.
            			if (lineChars[0] == 0xFEFF
            				|| lineChars[0] == 0xFFFE) {
            				
            				// Remove first character
            				char[] newChars = new char[lineChars.length - 1];
            				System.arraycopy(lineChars, 1, newChars, 0, newChars.length);

            				// Recreate line
            				line = new String(newChars);
            			}
            		}
            	}
            	
                // Let parser parse this line
                parser.parseLine(line);

				// At the end of nbLinesBeforeFail lines, if no entries are available and entries are expected, abort
				if (entries.isEmpty() && this.lineNumber >= nbLinesBeforeFail && !parser.isLenient())
					throw new SwitchParserException();
            }
            
			// Display progress in monitor
			if (line != null) progressModel += line.length() + 1.5f;
			
            // progressModel estimates bytes as line length plus 1.5 per line end. 10 lines of 98
            // chars in a 1,000-byte file give 995, so 99%; overshoot is clamped to 100. Refreshed
            // every 10 lines.
            if (this.lineNumber % 10 == 0) {
				int progress = (int)(100*progressModel/textSize);
				monitor.setProgress(progress > 100 ? 100 : progress);
            }
			
			// Test load cancellation
			if (this.cancelled) {
				
				// A full cancel throws here and skips parser.finish; a partial cancel keeps the
				// entries so far and still finishes the parser.
				if (!this.partialLoadAllowed) throw new LoadAbortedException();
				else {
					
					AppLog.showInfo("Load cancelled, file partially loaded.", ErrorContext.getMainFrame());
				
					break;
				}
			}
		}

        // Only a parser that reached the end or was partially cancelled is stored in _parser; one
        // that threw is not.
        if (!rawText) {
        	// Mark end of parsing
        	parser.endParsing(false);

        	// Parser is stored to tell user the name of the Parser used
            this._parser = parser;
        }
        
        // Only finish monitor if load was not cancelled
        if (!this.cancelled) monitor.finish();
        
        // Return list of entries parsed in this buffer
        return entries;
    }


	/**
	 * Returns YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION when the dialog is closed.
	 */
	public static final int askConfigureParser(String currentUrl) {
		
		// Prompt user for new parser
		String confirmMsg =
			"No suitable Parser found for logs in:\n"+currentUrl+"\n\n" +
			"If no Parser is used, most LogMX features\n" +
			"will not be available (logs opened as raw text).\n\n" +
			"Do you want to configure a new Parser now?\n";

		return JOptionPane.showConfirmDialog(
                        ErrorContext.getMainFrame(),
                        confirmMsg,
                        "LogMX v5.5.1",
                        JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.ERROR_MESSAGE);
	}
    
    /**
     * Does nothing when showWarnings is false.
     */
    private static void warnEmptyFile(boolean showWarnings, String currentUrl) {

		if (showWarnings) AppLog.showWarning("File is empty: " + currentUrl, ErrorContext.getMainFrame());
    }
    
    
    // STATIC UTILITY METHODS ======================================
    
    /** 
     * Concatenates first 100 lines in an array of perhaps more lines (initial capacity 400)
     * Sparse data is accepted (a null item means that entry is just ignored in new buffer)
     */
    public static final StringBuffer joinLines(String[] lines) {
        // Null gives null; items past index 99 are ignored.
        if (lines == null) return null;
        
        StringBuffer newBuf = new StringBuffer(40*10);
        String line = null;
        int added = 0;

        // Don't concat more than the first 100 lines
        for (int i = 0; i < 100; i++) {
            
            // Add new line if not first line
            if ((i < lines.length) && ((line = lines[i]) != null)) {
                // Only the first line added skips the separator, so {null, "a", "b"} gives "a\nb".
                if (added++ != 0) newBuf.append('\n');
                newBuf.append(line);
            }
        }
        
        return newBuf;
    }
    
    
    // INTERFACE METHODS ======================================
    
    public final void allowPartialLoad() {
    
    	// Stops at the next line or entry and keeps what was read.
    	this.partialLoadAllowed = true;
    	this.cancelled = true;
    }

    public final void cancelLoad() {
    
    	// Stops at the next line or entry and makes load throw LoadAbortedException.
    	this.partialLoadAllowed = false;
    	this.cancelled = true;
    }
    
    
	/**
	 * Slots are emptied before the array is dropped, so holders of it from getLineCache see nulls;
	 * a copyReader copy has its own array. After this, copyReader fails until tryAllParsers
	 * creates a new cache.
	 */
	public final void clear() {
	
		this.contentBuffer = null;
		if (this.lineCache != null) {
			for (int i = 0; i<this.lineCache.length; i++) {
				this.lineCache[i] = null;
			}
		}
		this.lineCache = null;
		
		this.loadContext = null;
        this.entries = null;
	}
	


	public final String getFileSizeText() {
		return ExceptionFormatter.formatBytes(_fileSize, true);
	}
	
	/** 
	 * Creates a copy of this LogFileLoader, with its own line cache
	 */
	public final LogFileLoader copyReader() throws Exception {
	
		LogFileLoader newReader = null;
		
		try {
			// Will copy all fields, including manager
			newReader = (LogFileLoader)super.clone();

			// Duplicate cache array
			newReader.lineCache = new String[this.lineCache.length];
			// super.clone is shallow: manager, entries, contentBuffer and load context stay
			// shared; only the line cache is duplicated, so each copy replays lines on its own.
			System.arraycopy(this.lineCache, 0, newReader.lineCache, 0, this.lineCache.length);
		} catch (Exception e) {
			// A null line cache, as after clear, ends up here wrapped in an Exception.
			throw new Exception(
				"Unable to clone reader: " + ExceptionFormatter.format(e), e);
		}
		
		return newReader;
	}
	


	public final long getFileSize() {
		return this._fileSize;
	}

	public final void setFileSize(long _fileSize) {
		this._fileSize = _fileSize;
	}

	public final long getFileDate() {
		return this._fileDate;
	}

	public final void setFileDate(long _fileDate) {
		this._fileDate = _fileDate;
	}

	public final LogFileParser getParser() {
		return this._parser;
	}

	public final void setParser(LogFileParser _parser) {
		this._parser = _parser;
	}

	public final boolean isRawText() {
		return this.rawText;
	}

	public final StringBuffer getContentBuffer() {
		return this.contentBuffer;
	}

	public final void setContentBuffer(StringBuffer contentBuffer) {
		this.contentBuffer = contentBuffer;
	}

	public final int getLineNumber() {
		return this.lineNumber;
	}
	

	/**
	 * Returns the manager used by this loader - package-use only
	 */
	final LogFileManager getManager() {
		return this._manager;
	}
	
	/**
	 * Sets the manager - package-use only
	 */
	final void setManager(LogFileManager manager) {
		this._manager = manager;
	}
	
	/**
	 * Sets the source index given to loaded entries
	 */
	public final void setSourceIndex(int sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	/** Returns the line cache */
	public final String[] getLineCache() {
		return this.lineCache;
	}
}
