package unnamed;

/** Item supporting import and export. */
public interface ExportItem extends Exportable {
	/**
	 * @return the key identifying this item when looking for conflicts with existing items.
	 */
	public String getKey();
	
	/**
	 * @return a description of this item, shown to the user when asking about a conflict.
	 */
	public String getDescription();
}
