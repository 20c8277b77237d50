package unnamed;

import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class to export items of several types to a zip file.
 */
public final class Exporter extends LogUtils {
	private final File file;
	private final String comment;
	private final Window window;
	
	/**
	 * @param file destination file
	 * @param comment optional comment to associate to this export
	 * @param window used as parent for message boxes displayed during export 
	 */
	public Exporter(final File file, final String comment, final Window window) {
		this.file = file;
		this.comment = comment;
		this.window = window;
	}
	
	/**
	 * Exports all items provided to the destination file.
	 * 
	 * @param dataType the type of item to export
	 * @param collectionToExport list of {@link Exportable} items to export 
	 */
	public final void exportSingle(final DataType dataType, final List<? extends Exportable> collectionToExport) {
		final Map<DataType, List<? extends Exportable>> dataMap = new HashMap<DataType, List<? extends Exportable>>();
		
		dataMap.put(dataType, collectionToExport);
		
		exportAll(dataMap);
	}
	
	/**
	 * Exports data of the types listed in {@code dataToExport} to a zip file.
	 * 
	 * @param dataToExport map of {@link Exportable} items to export, by data type
	 */
	public final void exportAll(final Map<DataType, List<? extends Exportable>> dataToExport) {
		// Computed before the try block so both the error and the success messages can name what
		// was exported.
		final String areaName;
		final int count;
		
		{
			// An empty map only shows an error; no file is created.
			if (dataToExport.size() == 0) {
				AppLog.showError("No data selected for export.", window);
				return;
			}
			
			String area = "options";
			int n = 0;
			
			// Only a single type gets a specific name: plural above one item, singular label for
			// zero or one, e.g. 3 "parsers" but 1 "parser". Several types are called "options",
			// and count stays 0.
			if (dataToExport.size() == 1) {
				final DataType dataType = dataToExport.keySet().iterator().next();
				
				final List<? extends Exportable> l = dataToExport.values().iterator().next();
				
				n = l.size();
				
				area = n > 1 ? dataType.toString() : dataType.getLabel();
			}
			
			areaName = area;
			count = n;
		}
		
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		
		try {
			final ExportDocument export = new ExportDocument();
			
			export.exportedBy = System.getProperty("user.name");
			export.exportDate = new SimpleDateFormat("EEEE d MMMM yyyy, HH:mm:ss").format(new Date());
			export.comment = comment;
			
			// Exported parsers (used to add the Java files of their classes).
			List<? extends Exportable> processedParsers = null;
			
			for (final Map.Entry<DataType, List<? extends Exportable>> entry : dataToExport.entrySet()) {
				final DataType entryClass = entry.getKey();
				final List<? extends Exportable> collectionToExport = entry.getValue();
				
				// Runs for each type before the file is opened, so the warnings appear even if the
				// export fails later.
				warnAboutCredentials(collectionToExport, window);
				
				final JSONArray value = com.tortaria.logmx.ConfigValues.toJsonArray(collectionToExport);
				
				// Keyed by the lower-case plural name, which the importer maps back with
				// DataType.valueOf after upper-casing it.
				export.putEntry(entryClass.toString(), value);
				
				if (entryClass == DataType.PARSERS)
					processedParsers = collectionToExport;
			}
			
			// All JSON is built before the file is opened, so a failure up to here never creates
			// or truncates the destination.
			final JSONObject data = export.toJson();
			
			fos = new FileOutputStream(file);
			zos = new ZipOutputStream(new BufferedOutputStream(fos));
			
			// The writer is only flushed, never closed, because closing it would close the zip
			// stream before the parser files are added.
			final Writer w = new OutputStreamWriter(zos, utf8Charset());
			
			// This entry name must match the one the importer looks for.
			zos.putNextEntry(new ZipEntry("logmx.export"));
			
			data.write(w, 2, 0);
			
			// Flush before closeEntry, or characters still buffered in the writer would not be
			// part of this entry.
			w.flush();
			
			zos.closeEntry();
			
			if (processedParsers != null)
				addSourceFiles(processedParsers, zos, window);
		} catch (final Exception ex) {
			ex.printStackTrace();
			
			AppLog.showError(new StringBuilder("Error while exporting ").append(areaName).append(" to \"").append(file.getAbsolutePath()).
					append('"').append(":\n\n").append(ExceptionFormatter.format(ex)).toString(), window);
			
			// Returns after the finally block has closed the streams, so no success message is
			// shown; whatever was written stays on disk.
			return;
		} finally {
			// Closing zos finishes the zip and also closes fos, so the second block only matters
			// when zos was never created. Close errors are ignored.
			try {
				if (zos != null) {
					zos.flush();
					zos.close();
				}
			} catch (final IOException ioexFlushClose) {
				// OK
			}
			
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (final IOException ioexFlushClose) {
				// OK
			}
		}
		
		// Without a window the success message is skipped; count is only shown for a single type.
		if (window != null)
			if (dataToExport.size() == 1)
				AppLog.showInfo(new StringBuilder().append(count).append(' ').append(areaName).append(" exported to \"").
						append(file.getAbsolutePath()).append("\".").toString(), window);
			else
				AppLog.showInfo(new StringBuilder().append("Options exported to \"").append(file.getAbsolutePath()).append("\".").
						toString(), window);
	}
	
	// Adds java source and .class files (if any) to the zip file.
	private static void addSourceFiles(final List<? extends Exportable> parserDefinitions, final ZipOutputStream zos, final Window window) throws IOException {
		// Directory holding the parsers' "src" and "classes" folders
		final File source = new File(LogMX.getParsersDirectory());
		
		final List<String> srcClassNames = new ArrayList<String>();
		
		// The list is the PARSERS entry, so every item must be a RegisteredParser or the cast
		// fails and aborts the export.
		for (final RegisteredParser pd : (List<RegisteredParser>)parserDefinitions) {
			if (pd.getDescriptor().getType() != ParserDescriptor.TYPE_CLASS)
				continue;
			
			srcClassNames.add(((ClassParserDescriptor)pd.getDescriptor()).getClassName());
		}
		
		final List<String> missingFiles = new ArrayList<String>();
		
		for (final String srcClassName : srcClassNames) {
			// Classes under com.tortaria are skipped and never reported as missing.
			if (srcClassName.startsWith("com.tortaria"))
				continue;
			
			// E.g. "my.pkg.Parser" becomes "my/pkg/Parser" on Unix; quoteReplacement keeps a
			// Windows backslash literal in the replacement.
			final String path = srcClassName.replaceAll("\\.", Matcher.quoteReplacement(File.separator));
			
			{ // Copying source file
				// Entry names use the platform separator; the importer's pattern accepts either
				// slash.
				final String javaFilePath = new StringBuilder("src").append(File.separatorChar).append(path).
						append(".java").toString();
				
				final File javaFile = new File(source, javaFilePath);
				
				if (javaFile.exists())
					addFileEntry(javaFile, javaFilePath, zos);
				else
					missingFiles.add(javaFile.getAbsolutePath());
			}
			
			{ // Copying .class file
				final String classFilePath = new StringBuilder("classes").append(File.separatorChar).append(path).
						append(".class").toString();
				
				final File classFile = new File(source, classFilePath);
				
				if (classFile.exists()) {
					addFileEntry(classFile, classFilePath, zos);
					
					// Inner and anonymous classes have class files of their own, e.g.
					// "Parser$1.class", which the parser needs to load.
					for (final File innerFile : classFile.getParentFile().listFiles())
						if (innerFile.getName().startsWith(classFile.getName().replace(".class", "$")) && innerFile.getName().endsWith(".class"))
							addFileEntry(innerFile, new File(classFilePath).getParent() + File.separator + innerFile.getName(), zos);
				} else
					missingFiles.add(classFile.getAbsolutePath());
			}
		}
		
		// Missing files only produce a warning; the export still completes without them.
		if (missingFiles.size() != 0) {
			final StringBuilder msg = new StringBuilder();
			
			msg.append("The following JavaClass parser file").append(missingFiles.size() == 1 ? "" : "s").
					append(" could not be found:\n");
			
			for (final String mf : missingFiles)
				msg.append('\n').append(mf);
			
			msg.append("\n\n").append(missingFiles.size() == 1 ? "This class file" : "These class files").
					append(" will not be included in this export.");
			
			AppLog.showWarning(msg.toString(), window);
		}
	}
	
	// Adds the file provided to the zip file provided.
	private static final void addFileEntry(final File file, final String entryName, final ZipOutputStream zos) throws IOException {
		final InputStream fis = new BufferedInputStream(new FileInputStream(file));
		
		final byte[] buffer = new byte[1024];
	    int length;
	    
	    try {
	    	zos.putNextEntry(new ZipEntry(entryName));
	    	
	    	// Copies in 1 KB chunks until read returns -1 at end of file.
	    	while ((length = fis.read(buffer)) > 0)
	    		zos.write(buffer, 0, length);
	    	
	    	zos.closeEntry();
	    } finally {
	    	fis.close();
	    }
	}
	
	// Warns user about private information that will be exported. 
	private static final void warnAboutCredentials(final List<? extends Exportable> collectionToExport, final Window mainWindow) {
		boolean foundAuth = false;
		
		final StringBuilder sbPks = new StringBuilder();
		
		// Only UserAccount items are checked; items of other types are ignored here.
		for (final Exportable e : collectionToExport) {
			if (!(e instanceof UserAccount))
				continue;
			
			final UserAccount sc = (UserAccount)e;
			
			// Any password or passphrase in the list triggers one general warning.
			if (sc.getPassword() != null || sc.getPassphrase() != null)
				foundAuth = true;
			
			// Key file paths are listed one per line in a second warning, which states the key
			// files themselves are not exported.
			if (sc.getPrivateKeyPath() != null) {
				if (sbPks.length() != 0)
					sbPks.append('\n');
				
				sbPks.append(sc.getPrivateKeyPath());
			}
		}
		
		if (foundAuth)
			AppLog.showWarning("The user account(s) to export contain(s) password(s) and/or PK passphrase(s).\nBe aware that these credentials will be stored encrypted in a file that anybody\ncan use in LogMX to own your credentials.", mainWindow);
		
		if (sbPks.length() != 0) {
			sbPks.insert(0, "The following 'private key' file(s) will NOT be exported with their associated user accounts:\n\n");
			
			AppLog.showWarning(sbPks.toString(), mainWindow);
		}
	}
}
