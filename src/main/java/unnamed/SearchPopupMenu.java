package unnamed;

import javax.swing.Action;

import com.tortaria.logmx.util.gui.BasePopupMenu;

/**
 * Popup menu with text search options.
 * 
 */
public final class SearchPopupMenu extends BasePopupMenu {

  /**
   * Package visible so updateClearAction can enable or disable it.
   */
  Action clearAction = null;


  /**
   * Constructor.
   * 
   */
  public SearchPopupMenu() {

    clearAction = new ClearSearchAction(this, "Clear search results");

    ToggleMenuItem wrapSearchItem =
        new ToggleMenuItem("Wrap search for browsing");

    ToggleMenuItem useSelectionItem =
        new ToggleMenuItem("Use current selection for browsing");

    ActionMenuItem clearMenuItem = new ActionMenuItem(clearAction);

    // Add listeners
    wrapSearchItem.addItemListener(new WrapSearchItemListener(this,
        wrapSearchItem));
    useSelectionItem.addItemListener(new UseSelectionItemListener(this,
        useSelectionItem));

    this.add(wrapSearchItem);
    this.add(useSelectionItem);
    this.addSeparator();
    this.add(clearMenuItem);

    // Add popup menu listener
    this.addPopupMenuListener(new SearchMenuListener(this,
        wrapSearchItem, useSelectionItem));
  }

  /**
   * Enable the clear action only when a search exists on the current file.
   *
   * @param menu the menu to update
   */
  static void updateClearAction(final SearchPopupMenu menu) {
    MainWindow mainWindow = MainWindow.getInstance();
    MonitoredFile file = mainWindow.getCurrentFile();
    // The && order keeps file.getSearch() from being reached when no tab is open or the window is
    // busy.
    boolean enabled = mainWindow.hasOpenTab() && !mainWindow.isBusy() && file.getSearch() != null;
    menu.clearAction.setEnabled(enabled);
  }

}
