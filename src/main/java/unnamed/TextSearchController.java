package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.tortaria.logmx.mgr.EntryList;
import com.tortaria.logmx.mgr.managers.MergeManager;
import com.tortaria.logmx.mgr.managers.SearchResultManager;

/**
 * Main class used to manage all text search related tasks.
 * 
 */
public final class TextSearchController {

  /**
   * Instance of this singleton class.
   */
  private static TextSearchController instance = null;

  /**
   * Reference to main window (needed to access
   * internal components of main window).
   */
  private MainWindow mainWindow = null;

  /**
   * Reference to document highlighter.
   */
  private FileLoader highlighter = null;

  /**
   * Last hit entry processed during iteration.
   */
  private com.tortaria.logmx.business.LogEntry lastHit = null;

  /**
   * The search dialog, set when the controller is created. runSearch's tab mode and
   * NotFoundMessage read its text and scope.
   */
  static SearchDialog searchOptions = null;

  /**
   * Constructor.
   *
   * @param mainWindow the main window
   */
  private TextSearchController(final MainWindow mainWindow) {
    this.mainWindow = mainWindow;
    // The highlighter is fetched once here and kept for the life of the singleton.
    this.highlighter = this.mainWindow.getHighlighter();
    searchOptions = SearchDialog.getInstance();
  }

  /**
   * Get reference to text search controller.
   *
   * @return instance of text search controller
   */
  public static TextSearchController getInstance() {
    // Created lazily on first call, so MainWindow.getInstance must already return the window by
    // then.
    if (instance == null) {
      instance = new TextSearchController(MainWindow.getInstance());
    }

    return instance;
  }

  /**
   * The dialog is looked up only once; every later call just resets it.
   */
  public static void resetSearch() {
    if (searchOptions == null) {
      searchOptions = SearchDialog.getInstance();
    }

    searchOptions.reset();
  }


  /**
   * Search text in file in currently selected layer(s).
   *
   * @param file the log file to search
   * @param search search parameters
   */
  public final void applySearch(final MonitoredFile file, final TextSearch search) {

    // The old search is cleared first so its highlights and status are gone before the new one is
    // stored.
    clearSearch(file);

    // Store search model and refresh file view
    file.setSearch(search);
    mainWindow.getLogView().refresh();

    // Apply highlighters
    FileLoader.highlightHits(search.getHits(), file, true, true);
    mainWindow.getHighlighter().refreshFile(file);

    // Update current result and status
    updateStatus(file);
  }

  /**
   * Run search.
   *
   * @param file the file to search
   * @param search the search
   * @param task running mode, defines what action will be performed on search results
   *
   *        <pre>
   * <ul>
   * <li>1- Mark entries: performs actual searching and marks entries found.</li>
   * <li>2- Show entries: performs actual searching and display entries found in a
   * new tab.</li>
   * <li>Any other value: performs actual searching and display first result.</li>
   * </ul>
   *        </pre>
   */
  public final void runSearch(final MonitoredFile file, final TextSearch search, final int task) {

    // applySearch runs even when nothing matches, so the empty search stays stored on the file.
    this.applySearch(file, search);


    // Perform search: print error message if no results is found
    if (search.getHits().isEmpty()) {
      final String textSearchType = (search.isRegex() ? "Expression" : "Text");
      // The message is queued on the event thread, and the return skips selecting and both modes.
      SwingUtilities.invokeLater(new NotFoundMessage(this, textSearchType));
      return;
    }

    // Display current result
    this.selectHit(search.getCurrentHit());

    // Mark found entries if running in marking mode
    if (task == 1) {
      // Offer to unmark entries that are already marked
      ItemNavigator navigator = file.getMarks();
      // The user is asked only when marks already exist. Otherwise found entries are added
      // directly.
      if (!navigator.getItems().isEmpty()) {
        int confirmResult =
            com.tortaria.logmx.util.AppLog.askYesNo(
                "Some entries are already marked.\n"
                    + "Do you want to unmark them before marking found entries?",
                searchOptions);
        // Only a result of 0 unmarks. Any other answer keeps existing marks and adds the found
        // entries to them.
        if (confirmResult == 0) {
          this.highlighter.unmarkAll(file);
        }
      }

      // Mark entries and update navigator
      List<com.tortaria.logmx.business.LogEntry> markedEntries = new ArrayList<>(search.getHits().size());
      com.tortaria.logmx.business.LogEntry lastEntry = null;
      for (SearchHit hit : search.getHits()) {
        // Compares by reference with the previous hit only, so only adjacent repeats collapse:
        // hits on A, A, B give A, B, but A, B, A give A, B, A.
        if (hit.getEntry() != lastEntry) {
          lastEntry = hit.getEntry();
          navigator.addItem(hit.getEntry());
          markedEntries.add(hit.getEntry());
        }
      }

      // Highlight items on renderer
      this.highlighter.markEntries(markedEntries, file);
    }

    // Display entries in a new tab if running in tabulating mode
    else if (task == 2) {

      // Build list of found entries
      List<com.tortaria.logmx.business.LogEntry> hitList = new EntryList(search.getHits().size());

      com.tortaria.logmx.business.LogEntry lastEntry = null;
      for (SearchHit hit : search.getHits()) {
        if (hit.getEntry() != lastEntry) {
          lastEntry = hit.getEntry();
          // The result list holds clones, not the source file's own entry objects.
          hitList.add((com.tortaria.logmx.business.LogEntry) hit.getEntry().clone());
        }
      }

      // Create a new virtual file for the result subset
      SearchResultManager resultManager = new SearchResultManager();
      resultManager.init(file.getURL(), searchOptions.getSearchText(),
          searchOptions.getSearchScope());
      // For a merged source, each fragment is cloned into the result manager so the new tab keeps
      // the same layers.
      if (file.getType() == TabType.TYPE_FILE_MERGE) {
        MergeManager mergeManager = (MergeManager) file.getManager();
        for (Fragment layer : mergeManager.getFragments()) {
          resultManager.addFragment((Fragment) layer.clone());
        }
      }

      // Create a new tab and associate it with the new file
      MonitoredFile newFile =
          mainWindow.openTab(resultManager.getCurrentURL(),
              TabType.TYPE_SEARCH_RESULT, null);
      // Manager, parser and entries are all attached to the new file before loading starts.
      newFile.setManager(resultManager);
      newFile.setParser(file.getParser());

      // Attach found entries to the new file
      newFile.setEntries(hitList);

      // Load the new file contents
      try {
        LoadContext context = LoadContext.create();
        // Loading reads the source file's URL but fills newFile.
        mainWindow.loadFile(file.getURL(), newFile, context);
        mainWindow.completeLoading(newFile, context);

      } catch (Throwable t) {
        this.mainWindow.handleError(t, newFile);

      } finally {
        mainWindow.endLoading(newFile);
      }

    }
  }

  /**
   * Select next search result without reset highlighting.
   *
   */
  public final void selectNext() {

    // Abort if current file has no search
    MonitoredFile file = this.mainWindow.getCurrentFile();
    TextSearch search = file.getSearch();
    // Browsing does nothing on a file without a search. A current file is assumed to exist.
    if (search == null) {
      return;
    }

    // Use selection as starting point if option "findOptionUseSelection" is true
    SearchHit selHit;
    // The selection is the starting point only with exactly one selected row and the option on.
    // Otherwise the search continues from its own position.
    if ((file.getTable().getSelectedRowCount() == 1)
        && (com.tortaria.logmx.AppConfig.findOptionUseSelection)) {
      selHit = search.next(file.getMarks().getSelectedEntry());
    } else {
      selHit = search.next();
    }

    // Select hit area and update status
    this.selectHit(selHit);
    // Status is updated after selecting, so the counter shows the newly selected hit.
    this.updateStatus(this.mainWindow.getCurrentFile());
    this.mainWindow.getLogView().refresh();
  }

  /**
   * Select previous search result without reset highlighting.
   *
   */
  public final void selectPrevious() {

    // Abort if current file has no search
    MonitoredFile file = this.mainWindow.getCurrentFile();
    TextSearch search = file.getSearch();
    if (search == null) {
      return;
    }

    // Use selection as starting point if option "findOptionUseSelection" is true
    SearchHit selHit;
    // Same rule as selectNext: exactly one selected row and the option on, or else the search's
    // own position.
    if ((file.getTable().getSelectedRowCount() == 1)
        && (com.tortaria.logmx.AppConfig.findOptionUseSelection)) {
      selHit = search.previous(file.getMarks().getSelectedEntry());
    } else {
      selHit = search.previous();
    }

    // Select hit area and update status
    this.selectHit(selHit);
    this.updateStatus(this.mainWindow.getCurrentFile());
    this.mainWindow.getLogView().refresh();
  }

  /**
   * Select the document area corresponding to a SearchHit object.
   *
   * @param hit the SearchHit object
   */
  private void selectHit(final SearchHit hit) {

    // next and previous may yield no hit, and then nothing changes, lastHit included.
    if (hit == null) {
      return;
    }

    com.tortaria.logmx.business.LogEntry entry = hit.getEntry();

    // Bring the tab of the hit's file to front
    MonitoredFile file = hit.getContext();
    // The hit's own file tab is brought to front before the entry is selected in it.
    mainWindow.getDocumentTabs().selectTab(file.getTabIndex());

    // Select new hit parent entry
    this.highlighter.selectEntry(entry, hit.getField(), hit.getInterval(), false, true, true);

    // Show entry details when the same entry is hit again
    if (entry == this.lastHit) {
      this.mainWindow.getDetailsPanel().showEntry(entry, file);
    }

    this.lastHit = entry;
  }

  /**
   * Get current list of hits.
   *
   * @return the hits of the current search, or an empty list if there is no search
   */
  public final List<SearchHit> getHits() {
    TextSearch search = mainWindow.getCurrentFile().getSearch();
    if (search == null) {
      // With no search, a new empty list is returned on each call.
      return new ArrayList<>();
    }
    return search.getHits();
  }

  /**
   * Refresh status with current search.
   *
   * @param file the file displayed in active tab
   */
  public final void updateStatus(final MonitoredFile file) {

    TextSearch search = file.getSearch();

    if (search == null) {
      this.mainWindow.getStatusLabel().setText("[No search]");
      return;
    }

    // Show current hit position and hit count
    this.mainWindow.getStatusLabel().setText(
        "Text search: [" + (search.getCurrentIndex() + 1) + " / " + search.getHits().size() + "]");
  }

  /**
   * Clear all search results.
   *
   * @param file the file where search is cleared
   */
  public final void clearSearch(final MonitoredFile file) {

    // Clear flags
    int count = 0;
    // The count must be read before setSearch(null) drops the hits.
    TextSearch search = file.getSearch();
    if (search != null) {
      count = search.getHits().size();
    }

    // Reset search related status
    file.setSearch(null);
    // -1 with nulls removes the table's highlight.
    file.getTable().setHighlight(-1, null, null);
    updateStatus(file);

    // Redraw outline
    if (com.tortaria.logmx.AppConfig.entriesOutline) {
      this.mainWindow.getOutlinePanel().rebuild();
    }

    // Repaint entries only if there were hits
    if (count != 0) {
      this.highlighter.refreshFile(file);
    }
  }

  /**
   * Clear search results and refresh panel.
   *
   * @param file the file to search
   */
  public final void clearAndRefresh(final MonitoredFile file) {
    // The search is captured first because clearSearch detaches it from the file. Only that
    // detached object is flagged cleared.
    TextSearch search = file.getSearch();
    clearSearch(file);
    if (search != null) {
      search.setCleared(true);
    }

    this.mainWindow.getLogView().refresh();
    this.mainWindow.getOutlinePanel().rebuild();
    this.mainWindow.getOutlinePanel().repaint();
  }

  /**
   * @return the searchOptions
   */
  public static SearchDialog getSearchOptions() {
    return searchOptions;
  }
}
