package unnamed;

/**
 * Interface for the classes that wants to be notified about actions
 * that occurs in the table.
 * 
 */
interface ResultTableListener {

  /**
   * React on selection change.
   */
  void onSelectionChanged();

  /**
   * Perform action on item double click.
   */
  void onOpenSelected();
}
