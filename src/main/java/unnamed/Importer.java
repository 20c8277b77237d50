package unnamed;

import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.awt.Color;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Utility class to import items of several types from a zip file.
 * 
 * @param <E> the super-class of expected items to import
 */
public final class Importer<E extends ExportItem> extends LogUtils {
	private final File zipFile;
	private final ConflictPolicy conflictPolicy;
	private final DataType dataType;
	/**
	 * When no list is given at construction, this is replaced for each type; otherwise every type
	 * is merged into the given list.
	 */
	private List<E> existingData = null;
	private final boolean dataProvided;
	private final Window mainWindow;
	
	/**
	 * Shared by readEntries and extractJavaSourcesAndClassFiles, each of which opens it again and
	 * closes it in its finally block.
	 */
	private FileInputStream fis = null;
	
	// Fully qualified names of the Java classes of the imported parsers
	// (class names, not file paths).
	private Set<String> javaClasses = new HashSet<String>();
	
	/**
	 * Set by readEntries; importSelected reads its logmxVersion for parsers and readPreview reads
	 * the whole document.
	 */
	private ExportDocument document = null;
	
	private int addedCount = 0;
	/**
	 * Position for the next new item, reset for each type, so new items go to the front of the
	 * list in file order.
	 */
	private int addIndex = 0;
	
	/**
	 * Set when the user picks Cancel; the rest of that type's items are counted as skipped and no
	 * Java files are extracted.
	 */
	private boolean cancelOperation = false;
	
	/**
	 * Matches src or classes entries with either slash, e.g. "classes/my/pkg/Parser.class" gives
	 * "my/pkg/Parser". At least one directory is required, so default-package classes never match.
	 */
	private static final Pattern javaNameRE = Pattern.compile("^(?:src|classes)[\\\\/](.*[\\\\/][^\\.]+)\\.(?:java|class)$", Pattern.CASE_INSENSITIVE);
	
	/**
	 * @param zipFile zip file to import from
	 * @param conflictPolicy what to do in case of name conflict while importing 
	 * @param dataType type of item to import
	 * @param existingData existing data, or {@code null} to use the current items of each imported type
	 * @param mainWindow used as parent for message boxes displayed during import
	 */
	public Importer(final File zipFile, final ConflictPolicy conflictPolicy, final DataType dataType, final List<E> existingData, final Window mainWindow) {
		this.zipFile = zipFile;
		this.conflictPolicy = conflictPolicy;
		this.dataType = dataType;
		this.existingData = existingData;
		// Recorded once, because existingData is overwritten for each type when no list was given.
		dataProvided = this.existingData != null;
		this.mainWindow = mainWindow;
	}
	
	/**
	 * Creates an {@link Importer} to read a preview of the data to import
	 * (via {@link #readPreview}).
	 * 
	 * @param zipFile zip file to read
	 */
	private Importer(final File zipFile) {
		// A null conflict policy marks a preview instance: logError(String, Throwable) and the
		// v5.0.0 parsers warning show nothing, and a null type reads every type.
		this(zipFile, null, null, null, null);
	}
	
	/**
	 * Imports all data of all types that can be imported from the zip file provided at construction time.
	 */
	public final void importAll() {
		importSelected(null);
	}
	
	/**
	 * Imports all data matching the types provided in {@code dataTypes}.
	 * 
	 * @param dataTypes the types to import, or {@code null} for all types
	 */
	public final void importSelected(final List<DataType> dataTypes) {
		// Reads the file again on every call; null means it could not be read and the error was
		// already reported.
		final Map<DataType, List<JSONObject>> entries = readEntries();
		
		if (entries == null)
			return;
		
		javaClasses.clear();
		
		cancelOperation = false;
		
		int skippedCount = 0;
		
		addedCount = 0;
		
		for (final Map.Entry<DataType, List<JSONObject>> entry : entries.entrySet()) {
			final DataType entryClass = entry.getKey();
			final List<JSONObject> exportedData = entry.getValue();
			
			if (dataTypes != null && !dataTypes.contains(entryClass))
				continue;
			
			// Without data given at construction time, use the current items of this type
			if (!dataProvided)
				existingData = (List<E>)itemsOf(entryClass);
			
			// Maps each existing key to its list position and must stay in step with existingData
			// as items are inserted. If two existing items share a key, the later index wins.
			final Map<String, Integer> indexes = new HashMap<String, Integer>(existingData.size());
			
			// zero-based counter
			{
				int idx = 0;
				
				for (final ExportItem e : existingData)
					indexes.put(e.getKey(), idx++);
			}
			
			// New items of each type are again inserted from the front.
			addIndex = 0;
			
			int itemNo = 0;
			
			// Data items exported for this entry class
			for (final JSONObject jsonDataItem : exportedData) {
				try {
					final ExportItem item;
					
					// document is non-null here because readEntries succeeded; parser parsing
					// receives the version that exported the file.
					if (entryClass == DataType.PARSERS)
						item = RegisteredParser.fromJson(jsonDataItem, document.logmxVersion);
					else if (entryClass == DataType.BOOKMARKS)
						item = Bookmark.fromJson(jsonDataItem);
					else if (entryClass == DataType.WORKSPACES)
						item = Workspace.fromJson(jsonDataItem);
					else if (entryClass == DataType.ACCOUNTS)
						item = UserAccount.fromJson(jsonDataItem);
					else if (entryClass == DataType.LEVELS)
						item = new com.tortaria.logmx.business.LogLevel(jsonDataItem.getString("name"), jsonDataItem.getInt("intLevel"), new Color(jsonDataItem.getInt("color"), true));
					else
						throw new Exception(new StringBuilder("Unknown E.T. [").append(entryClass).append(']').toString());
					
					final boolean imported = importItem((E)item, entryClass, indexes);
					
					if (cancelOperation) {
						// Counts the cancelled item and every later one of this type, e.g.
						// cancelling at item 3 of 10 adds 7.
						skippedCount += exportedData.size() - itemNo;
						
						break;
					}
					
					if (!imported)
						++skippedCount;
				} catch (Exception ex) {
					logError(new StringBuilder("Error while importing ").append(entryClass).append(" from \"").
								append(zipFile.getAbsolutePath()).append('"').toString(),
								new StringBuilder("Invalid format for ").append(entryClass.getLabel()).append(" #").
								append(itemNo).toString(),
								new StringBuilder("This ").append(entryClass.getLabel()).append(" will be ignored for this import.").
									toString(), ex);
					
					++skippedCount;
				}
				
				++itemNo;
			}
			
			// Levels replace the global list in one call after merging, even when this type's loop
			// was cancelled.
			if (entryClass == DataType.LEVELS)
				com.tortaria.logmx.business.LogLevels.setLevels((List)existingData);
		}
		
		// Java files are extracted only for parsers actually imported, and not after Cancel.
		if (!cancelOperation && javaClasses.size() != 0)
			extractJavaSourcesAndClassFiles();
		
		final int addedTotal = addedCount;
		final int skippedTotal = skippedCount;
		
		if (mainWindow != null) {
			final String addedBatchName, skippedBatchName;
			
			// E.g. "1 parser imported, 0 parser skipped": the plural is only used above 1, and
			// "options" is used when no type was given.
			if (dataType == null) {
				addedBatchName = addedTotal > 1 ? "options" : "option";
				skippedBatchName = skippedTotal > 1 ? "options" : "option";
			} else {
				addedBatchName = addedTotal > 1 ? dataType.toString() : dataType.getLabel();
				skippedBatchName = skippedTotal > 1 ? dataType.toString() : dataType.getLabel();
			}
			
			AppLog.showInfo(new StringBuilder().append(addedTotal).append(' ').append(addedBatchName).append(" imported, ").
					append(skippedTotal).append(' ').append(skippedBatchName).append(" skipped\nfrom \"").
					append(zipFile.getAbsolutePath()).append("\".").toString(), mainWindow);
		}
	}
	
	// Adds the given item to the list of existing data (via map of indexes for equality tests) with the given type.
	private boolean importItem(final E item, final DataType entryClass, final Map<String, Integer> indexes) {
		// Returns false when the item is skipped or the user cancels; conflicts are found through
		// getKey.
		final int importIndex;
		
		boolean importItem = true;
		
		{ // Conflict check
			final Integer dupeIndex = indexes.get(item.getKey());
			
			if (dupeIndex == null)
				importIndex = -1;
			else {
				importIndex = dupeIndex;
				
				// With REPLACE_LOCAL, importItem stays true and the existing item is replaced.
				if (conflictPolicy == ConflictPolicy.KEEP_LOCAL)
					importItem = false;
				else if (conflictPolicy == ConflictPolicy.ASK) {
					final int ans = AppLog.askYesNoCancel(new StringBuilder("Would you like to replace current ").append(entryClass.getLabel()).append(":\n").
								append(existingData.get(dupeIndex).getDescription()).append("\n\nwith ").append(entryClass.getLabel()).
								append(":\n").append(item.getDescription()).toString(), mainWindow);
					
					// User wants to cancel
					if (ans == JOptionPane.CANCEL_OPTION) {
						cancelOperation = true;
						
						return false;
					}
					
					// Any answer other than Yes or Cancel counts as No.
					if (ans == JOptionPane.YES_OPTION) // Yes
						importItem = true;
					else // No
						importItem = false;
				}
				
				if (!importItem)
					return false;
			}
		}
		
		if (importIndex < 0) {
			// With 3 existing items, two new ones go to positions 0 and 1, keeping file order
			// ahead of the existing items.
			existingData.add(addIndex, item);
			
			// Every index at or after the insertion point moves up by one so later conflicts still
			// find their item. Putting to an existing key while iterating is not a structural
			// change to the HashMap. New items are not added to indexes, so two items sharing a
			// key in the file are both added.
			for (final Map.Entry<String, Integer> entry : indexes.entrySet())
				if (entry.getValue() >= addIndex) 
					indexes.put(entry.getKey() , entry.getValue() + 1);
			
			++addIndex;
		} else
			existingData.set(importIndex, item);
		
		++addedCount;
		
		// Only parsers backed by a Java class get their files extracted later.
		if (item instanceof RegisteredParser) {
			final RegisteredParser parser = (RegisteredParser)item;
			
			if (parser.getDescriptor().getType() == ParserDescriptor.TYPE_CLASS) // backed by a Java class
				javaClasses.add(((ClassParserDescriptor)parser.getDescriptor()).getClassName());
		}
		
		return true;
	}
	
	/**
	 * Utility function to open an import file, reading the document to just get
	 * information on the data contained. If you create an {@link Importer} to perform
	 * the actual import with this file, it will have to read the document again.
	 * 
	 * @param zipFile the zip file to read
	 */
	public static final ImportPreview readPreview(final File zipFile) {
		final Map<DataType, Integer> countsByType = new HashMap<DataType, Integer>();
		
		try {
			// If reading fails, document stays null and the resulting exception produces the "Not
			// a valid" summary; countsByType is returned as far as it was filled.
			final Importer<?> imp = new Importer<>(zipFile);
			imp.readEntries();
			
			final ExportDocument export = imp.document;
			
			String areaName = null;
			final StringBuilder comment = new StringBuilder();
			int count = 0;
			
			for (final Map.Entry<String, JSONArray> entry : export.entrySet()) {
				if (comment.length() != 0)
					comment.append(", ");
				
				final JSONArray collectionToExport = entry.getValue();
				
				count = collectionToExport.length();
				
				// Unknown type keys are shown under their raw key and are not added to
				// countsByType.
				areaName = entry.getKey(); // no translation by default
				
				for (final DataType dt : DataType.values()) {
					if (dt.toString().equals(entry.getKey())) {
						// Translating area name
						countsByType.put(dt, count);
						
						// E.g. 1 gives "parser", 3 gives "parsers".
						areaName = count > 1 ? dt.toString() : dt.getLabel();
					}
				}
				
				comment.append(count).append(' ').append(areaName);
			}
			
			if (comment.length() == 0)
				comment.append("No data");
			else
				comment.append(", exported by ").append(export.exportedBy).append(" on ").append(export.exportDate).
						append(" using LogMX ").append(com.tortaria.logmx.ConfigValues.formatVersion(export.logmxVersion));
			
			if (export.comment != null && export.comment.length() != 0)
				comment.append("\n\nUser comment: ").append(export.comment);
			
			return new ImportPreview(countsByType, comment.toString());				
		} catch (final Exception ex) {
			return new ImportPreview(countsByType, "Not a valid LogMX options export.");
		}
	}
	
	// Reads the zip file (returns null if it could not be read).
	private final Map<DataType, List<JSONObject>> readEntries() {
		final String typeInFileName = dataType == null ? "options" : dataType.toString();
		
		try {
			fis = new FileInputStream(zipFile);
			
			final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			
			final Map<DataType, List<JSONObject>> entries = new HashMap<DataType, List<JSONObject>>();
			
			ZipEntry zipEntry = zis.getNextEntry();
			
			while (zipEntry != null) {
				if ("logmx.export".equals(zipEntry.getName())) {
					// The reader is not closed, since that would close the zip stream; fis is
					// closed in the finally block.
					final InputStreamReader isr = new InputStreamReader(zis, utf8Charset());
					
					final Object parsed = new JSONTokener(isr).nextValue();
					
					if (!(parsed instanceof JSONObject))
						throw new JSONException("File is not a valid LogMX options export (invalid exported file)");
					
					document = ExportDocument.fromJson((JSONObject)parsed);
					
					for (final Map.Entry<String, JSONArray> ee : document.entrySet()) {
						final DataType dt;
						
						try {
							// Keys are lower-case plural names; an unknown key is printed and
							// ignored.
							dt = DataType.valueOf(ee.getKey().toUpperCase());
						} catch (Exception ex) {
							ex.printStackTrace();
							
							continue;
						}
						
						// dataType may be null when reading all the data at once,
						// e.g. to read the document for preview purposes
						if (dataType != null && dataType != dt)
							continue;
						
						boolean importData = true;
						
						// 5000000 is the encoded version of LogMX v5.0.0
						if (document.logmxVersion == 5000000 && dt == DataType.PARSERS) {
							// This also affects files without logmxVersion, which fromJson reads
							// as 5000000. Other types from the same file are still imported.
							if (conflictPolicy != null)
								AppLog.showWarning("Sorry but parsers exported with LogMX v5.0.0 could not be imported" +
									"\n(due to an invalid parsers export by LogMX v5.0.0).",
								mainWindow);
							
							importData = false;
						}
						
						if (importData) {
							final JSONArray value = document.getEntry(dt.toString());
							
							final List<JSONObject> jsonObjects = com.tortaria.logmx.ConfigValues.jsonObjects(value);
							
							entries.put(dt, jsonObjects);
						}
					}
					
					zis.getNextEntry();
					
					// Only the first export document is read
					break;
				}
				
				zipEntry = zis.getNextEntry();
			}
			
			// For a specific type, finding none is an error; when reading all types, an empty
			// result is accepted.
			if (dataType != null && entries.size() == 0)
				throw new JSONException(new StringBuilder("File is not a valid LogMX ").append(typeInFileName).
					append(" export (no exported ").append(typeInFileName).append(" found)").toString());
			
			return entries;
		} catch (FileNotFoundException fnfe) {
			logError("Error while reading file \"" + zipFile.getAbsolutePath() + "\"", fnfe);
			
			return null;
		} catch (JSONException jsonfe) {
			logError(new StringBuilder("Error while importing ").append(typeInFileName).append(" from \"").
					append(zipFile.getAbsolutePath()).append("\":\nInvalid format").toString(), jsonfe);
			
			return null;
		} catch (Exception ex) {
			logError("Error while importing " + typeInFileName + " from \"" + zipFile.getAbsolutePath() + "\"", ex);
			
			return null;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (final Exception ex) {
				// OK
			}
		}
	}
	
	// Extracts all Java sources and classes involved in any of the parsers selected by the user.
	private void extractJavaSourcesAndClassFiles() {
		String unzippedFile = null;
		
		try {
			fis = new FileInputStream(zipFile);
			final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			
			Matcher m = null;
			ZipEntry zipEntry;
			
			final File destDir = new File(LogMX.getParsersDirectory());
			final byte[] buffer = new byte[1024];
			
			while ((zipEntry = zis.getNextEntry()) != null) {
				unzippedFile = zipEntry.getName();
				
				if ("logmx.export".equals(unzippedFile))
					continue;
				
				m = javaNameRE.matcher(unzippedFile);
				
				if (m.matches()) {
					// E.g. "src/my/pkg/Parser.java" gives "my.pkg.Parser", which is compared with
					// the names of the imported classes; an inner or anonymous class file such as
					// "classes/my/pkg/Parser$1.class" goes with its outer class.
					final String javaClass = m.group(1).replaceAll("\\\\|/", ".").replaceFirst("\\$[^.]*$", "");
					
					if (javaClasses.contains(javaClass)) {
						// A zip written on Windows separates its entry names with backslashes, which
						// other systems keep in the file name.
						final File javaFile = new File(destDir, unzippedFile.replace('\\', '/'));
						
						// Never write outside the parsers directory
						if (!javaFile.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator))
							continue;
						
						// Creates the src or classes subdirectories as needed.
						final String dirName = javaFile.getParent();
						
						if (dirName != null)
							new File(dirName).mkdirs();
						
						// Any existing file at this path is overwritten.
						final FileOutputStream fos = new FileOutputStream(javaFile);
						final BufferedOutputStream bos = new BufferedOutputStream(fos);
						
						int n;
						
						try {
							// Reads only to the end of the current zip entry.
							while ((n = zis.read(buffer)) > 0)
								bos.write(buffer, 0, n);
							
							// A failed flush (e.g. a full disk) is reported below instead of leaving
							// a truncated file behind an import shown as successful.
							bos.flush();
							fos.flush();
						} finally {
							try {
								bos.close();
								fos.close();
							} catch (final Exception ioexCloseFlush) {
								// OK
							}
						}
					}
				}
			}
		} catch (final Exception ex) {
			// One failure stops the remaining extraction; the message names the entry being
			// processed.
			ex.printStackTrace();
			
			AppLog.showError(new StringBuilder().append("Error while importing parser file \"").append(unzippedFile).
					append("\" from \"").append(zipFile.getAbsolutePath()).append("\":\n\n").
					append(ExceptionFormatter.format(ex)).toString(), mainWindow);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (final Exception ex) {
				// OK
			}
		}
	}
	
	private final void logError(final String txt, final Throwable ex) {
		if (conflictPolicy == null) // this instance is only used to retrieve a preview
			return;
		
		logError(txt, null, null, ex);
	}
	
	/**
	 * A null subHeader or txtPerso is left out of the message; ex must not be null.
	 */
	private final void logError(final String txtHeader, final String subHeader, final String txtPerso, final Throwable ex) {
		ex.printStackTrace();
		
		final StringBuilder msg = new StringBuilder();
		
		msg.append(txtHeader).append(':');
		
		if (subHeader != null)
			msg.append('\n').append(subHeader).append(':');
		
		msg.append("\n\n").append(ExceptionFormatter.format(ex));
		
		// Custom additional message, for example to notify it as skipped
		if (txtPerso != null)
			msg.append("\n\n").append(txtPerso);
		
		AppLog.showError(msg.toString(), mainWindow);
	}
}
