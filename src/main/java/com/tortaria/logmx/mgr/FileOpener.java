package com.tortaria.logmx.mgr;

import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.MonitoredFile;
import unnamed.ProgressMonitor;
import unnamed.ErrorContext;
import unnamed.RegisteredParser;
import unnamed.SwitchParserException;
import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

/**
 * Opens a file by finding a parser that recognizes its format.
 */
public final class FileOpener {
	
	/**
	 * Holds the lines read while detecting the format, so each candidate parser replays the same
	 * lines instead of reading the file again.
	 */
	private String[] lineCache = null;
	private int cachedLineCount = 0;
	
	private final MonitoredFile context;
	private final LogFileManager fileManager;
	private long currentOffset = 0L;
	private final long fileLength;
	private final ProgressMonitor progressMonitor;
	private List<com.tortaria.logmx.business.LogEntry> parsedEntries = null;
	/**
	 * The number of the first entry, given to every candidate parser before detection starts.
	 * Defaults to 1 unless setFirstEntryNumber is called first.
	 */
	private int firstEntryNumber = 1;
	
	public FileOpener(
			final MonitoredFile context,
			final LogFileManager fileManager,
			final long currentOffset,
			final long fileLength,
			final ProgressMonitor progressMonitor) {
		this.context = context;
		this.fileManager = fileManager;
		this.currentOffset = currentOffset;
		this.fileLength = fileLength;
		this.progressMonitor = progressMonitor;
	}

	/**
	 * Finds the first registered parser that recognizes the file, and computes the list of entries with it.
	 * 
	 */
	public final LogFileParser openFile() {
		final List<RegisteredParser> parsers = AppConfig.registeredParsers;
		if (parsers == null || parsers.isEmpty()) {
			AppLog.showError("No parser found, please add one in \"Tools\" > \"Options\".\n\".\nUnable to open any file.", ErrorContext.getInstance());
			return null;
		}
		// Each call detects from scratch. Lines cached by an earlier call are never replayed.
		cachedLineCount = 0;
		final int maxReadCount = AppConfig.nbLinesToParseBeforeFail;
		// An existing array is reused only if it can hold nbLinesToParseBeforeFail lines. After a
		// call it is always null again, because clearLineCache runs on every path that reaches a
		// parser.
		if (lineCache == null || lineCache.length < maxReadCount) this.lineCache = new String[maxReadCount]; 

		// Move to current location
		if (currentOffset > 0 && !fileManager.isLiveStream()) {
			try {
				// The line at currentOffset is read and dropped, so detection starts at the next
				// line.
				fileManager.readLineAtOffset(currentOffset);
				currentOffset = fileManager.getCurrentOffset();
			} catch (Exception e) {
				AppLog.showError("Unexpected Exception while reading file:\n\n" + ExceptionFormatter.format(e), ErrorContext.getInstance());
				return null;
			}
		}
		LogStreamManager streamManager = null;
		if (fileManager.isLiveStream()) {
			streamManager = (LogStreamManager)fileManager;
			// The read timeout stays off while detecting. It is switched back on below only if
			// some parser produced entries.
			streamManager.setHasReadTimeout(false);
		}
		boolean parseOk = false;
		LogFileParser p = null;
		parserIndex  = -1;
		progressMonitor.setPhase(ProgressMonitor.PHASE_DETECTING);
		for (RegisteredParser curParser : parsers) {
			// A definition whose parser cannot be created is skipped and not counted in parserIndex.
			p = LogFileLoader.createParser(curParser, fileManager.getCurrentURL());
			if (p == null) continue;
			try {
				parserIndex++;
				parsedEntries = readEntries(p);
				if (parsedEntries.size() > 0) { // Found the parser
					parseOk = true;
					break;  
				}
			} catch (final SwitchParserException e) {
				// Wrong parser
				p.reset();
				continue;
			} catch (final Exception e) {
				// Unknown error while parsing, notify user
				e.printStackTrace();
				AppLog.showError("Error while parsing file with parser [" + curParser.getDescriptor().getName() + "]:\n\n" + ExceptionFormatter.format(e), ErrorContext.getInstance());
			}
		}
		progressMonitor.setPhase(1);
		if (streamManager != null) {
			if (parsedEntries != null && parsedEntries.size() != 0) {
				streamManager.setHasReadTimeout(true);
			}
		}
		if (parseOk) {
			clearLineCache();
			return p;
		}
		// No parser found, get user feedback
		try {
			if (!context.isInteractive()) return null;
			// The sample must be built before the finally block clears the cache.
			final StringBuffer lines = LogFileLoader.joinLines(lineCache);
			final int resp = LogFileLoader.askConfigureParser(fileManager.getCurrentURL());
			// Yes opens the wizard for the file, on the sample lines stored on the context's
			// parser request: the file opens again once the parser is registered. No and Cancel
			// open no wizard.
			if (resp == JOptionPane.YES_OPTION) {
				context.getParserRequest().setSampleLines(lines);
				ErrorContext.getInstance().getParserWizard().openFor(context);
			}
			return null;
		} finally {
			clearLineCache();
		}
	}

	private static int parserIndex = 0;
	/**
	 * Feeds lines to the parser until it has entries and the stopping rules below hold.
	 */
	private List<com.tortaria.logmx.business.LogEntry> readEntries(final LogFileParser parser) throws Exception {
		int readCount = 0;
		final int maxReadCount = AppConfig.nbLinesToParseBeforeFail;
		final List<com.tortaria.logmx.business.LogEntry> tmpEntries = new EntryList();
		parser.setEntryList(tmpEntries);
		parser.setNextEntryNumber(firstEntryNumber);
		parser.setManager(fileManager);
		String line = "";
		int previousCachedLineCount = -1;
		while (true) {
			if (cachedLineCount > previousCachedLineCount) {
				progressMonitor.refresh();
				progressMonitor.setMessage("Detecting format... " + cachedLineCount + "/" + maxReadCount);
				previousCachedLineCount = cachedLineCount;
			}
			try {
				readCount++; 
				// Lines already cached by a previous parser are replayed. Only lines beyond the
				// cache are read from the stream or file.
				if (readCount <= cachedLineCount) {
					line = lineCache[readCount - 1];
				} else {
					if (fileManager.isLiveStream()) {
						line = fileManager.readLine();
					} else {
						final AutoRefreshLineInfo lineInfo = fileManager.readLineAtOffset(currentOffset);
						currentOffset = fileManager.getCurrentOffset();
						line = lineInfo.lineText;
					}
					// Only the first lineCache.length lines are kept. Lines past that are parsed
					// but not cached.
					if (readCount <= lineCache.length) {
						lineCache[readCount - 1] = line;
						++cachedLineCount;
					}
				}
			} catch (final IOException e) {
				e.printStackTrace();
				// Interactive or not, the error ends this parser's try: the offset did not move, so
				// reading on would fail on the same line again.
				throw new Exception("Unexpected IOException while reading file: " + e.getMessage(), e);
			}
			// This runs before the null check, so a null line at end of input is also passed to
			// the parser.
			parser.parseLine(line);
			if (tmpEntries.size() == 0 && readCount >= maxReadCount) {
				throw new SwitchParserException();
			}
			if (line == null) break;
			// Keeps reading while there are no entries yet or cached lines remain to replay. A
			// non-live file is read to fileLength, but a live stream stops at its first entry.
			if (tmpEntries.size() == 0 || readCount < this.cachedLineCount || (!fileManager.isLiveStream() && currentOffset < fileLength)) continue;
			break;
		}
		parser.setDetectingFormat(false);
		return tmpEntries;
	}
	
	private void clearLineCache() {
		if (lineCache != null) {
			for (int i=0; i < lineCache.length; i++) lineCache[i] = null;
		}
		lineCache = null;
	}

	public final List<com.tortaria.logmx.business.LogEntry> getEntries() {
		return parsedEntries;
	}

	public final void setFirstEntryNumber(final int firstEntryNumber) {
		this.firstEntryNumber  = firstEntryNumber;
	}
	
}
