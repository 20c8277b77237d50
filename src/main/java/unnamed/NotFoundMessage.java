package unnamed;

/**
 * Message displayed when no result was found for the selected text search.
 */
final class NotFoundMessage implements Runnable {

  /** Type of search. */
  private String label;

  /**
   * Constructor.
   *
   * @param controller the parent text search controller.
   * @param label type of search.
   */
  NotFoundMessage(final TextSearchController controller, final String label) {
    this.label = label;
  }

  @Override
  public final void run() {
    // Text and scope are read when run, not when queued, and searchOptions must be non-null by
    // then.
    com.tortaria.logmx.util.AppLog.showMessage(this.label + " \""
        + TextSearchController.searchOptions.getSearchText() + "\" not found in ["
        + TextSearchController.searchOptions.getSearchScope() + "]",
        TextSearchController.searchOptions);
  }
}
