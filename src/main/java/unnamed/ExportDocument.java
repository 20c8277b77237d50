package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LogMX export document, containing all the information on the export, followed by the exported data.
 * <p>
 * The exported data can be anything: user accounts, workspaces, etc.
 * </p>
 */
public final class ExportDocument implements Exportable {
	/**
	 * Name of the user who exported this document.
	 */
	public String exportedBy = "";
	
	/**
	 * Formatted date when this document was exported.
	 */
	public String exportDate = "";
	
	/**
	 * Optional comment provided by the user who exported this document.
	 */
	public String comment = "";
	
	/**
	 * Encoded version of LogMX used to export this document.
	 */
	public int logmxVersion = 0;
	
	/**
	 * Keys are whatever was put or read; entries read from a file keep unknown keys, which the
	 * importer skips later.
	 */
	private final Map<String, JSONArray> entries;
	
	public ExportDocument() {
		entries = new HashMap<String, JSONArray>();
	}
	
	@Override
	public final JSONObject toJson() {
		final JSONObject data = new JSONObject();
		
		for (final Map.Entry<String, JSONArray> e : entries.entrySet())
			data.put(e.getKey(), e.getValue());
		
		final JSONObject export = new JSONObject();
		export.put("by", exportedBy);
		export.put("date", exportDate);
		export.put("comment", comment);
		// The format and LogMX versions written are fixed here; the logmxVersion field is not used
		// on export.
		export.put("formatVersion", "v1.1");
		export.put("logmxVersion", com.tortaria.logmx.ConfigValues.parseVersion("v5.5.1"));
		export.put("data", data);
		
		final JSONObject root = new JSONObject();
		
		root.put("export", export);
		
		return root;
	}
	
	/**
	 * The by, date, comment, formatVersion and data keys are required; only logmxVersion may be
	 * missing.
	 */
	public static ExportDocument fromJson(final JSONObject object) throws JSONException {
		final ExportDocument export = new ExportDocument();
		
		final JSONObject jsonExport = object.getJSONObject("export");
		
		export.exportedBy = jsonExport.getString("by");
		export.exportDate = jsonExport.getString("date");
		export.comment = jsonExport.getString("comment");
		
		// Read to make sure the format version is present
		jsonExport.getString("formatVersion");
		
		// A missing or unreadable version falls back to 5000000, and the importer refuses parsers
		// from files with that version.
		try {
			export.logmxVersion = jsonExport.getInt("logmxVersion");
		} catch (Exception ex) {
			// Exports without a LogMX version are treated as coming from LogMX v5.0.0
			export.logmxVersion = 5000000;
		}
		
		final JSONObject data = jsonExport.getJSONObject("data");
		
		for (final String ec : data.keySet())
			export.entries.put(ec, data.getJSONArray(ec));
		
		return export;
	}
	
	public final void putEntry(final String entryClass, final JSONArray value) {
		entries.put(entryClass, value);
	}
	
	public final Set<Map.Entry<String, JSONArray>> entrySet() {
		return entries.entrySet();
	}
	
	public final JSONArray getEntry(final String entryClass) {
		return entries.get(entryClass);
	}
}
