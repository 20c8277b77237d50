/*
 * Lists the kinds of data that can be exported, each with a singular label and a lowercase name
 * returned by toString.
 */
package unnamed;

/**
 * Types of data that can be exported and imported.
 */
public enum DataType {
	PARSERS("parser"),
	BOOKMARKS("bookmark"),
	WORKSPACES("workspace"),
	ACCOUNTS("account"),
	LEVELS("level");
	
	private final String label;
	private final String lowerName;
	
	DataType(final String label) {
		this.label = label;
		// Lowercased constant name, e.g. LEVELS gives "levels", while its label stays "level".
		lowerName = super.toString().toLowerCase();
	}
	
	public final String getLabel() {
		return label;
	}
	
	@Override
	public final String toString() {
		return lowerName;
	}
}
