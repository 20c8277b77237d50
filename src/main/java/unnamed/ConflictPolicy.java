package unnamed;

/**
 * Policy to apply in case of conflict between already existing data and the one to import:
 * how to deal with this existing data?
 */
public enum ConflictPolicy {
	KEEP_LOCAL("Keep it"),
	REPLACE_LOCAL("Replace it"),
	ASK("Ask me for each one");
	
	private final String description;
	
	ConflictPolicy(final String description) {
		this.description = description;
	}
	
	/**
	 * Returns the text shown to the user, not the constant name, so use name() when a stable
	 * identifier is needed.
	 */
	@Override
	public final String toString() {
		return description;
	}
}
