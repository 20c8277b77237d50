package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Before the search popup menu shows, checks its items as the options are and enables the clear
 * action only when the current file has a search.
 */
final class SearchMenuListener implements PopupMenuListener {

  private SearchPopupMenu menu;

  private ToggleMenuItem wrapSearchItem;

  private ToggleMenuItem useSelectionItem;

  SearchMenuListener(final SearchPopupMenu menu, final ToggleMenuItem wrapSearchItem,
      final ToggleMenuItem useSelectionItem) {
    this.menu = menu;
    this.wrapSearchItem = wrapSearchItem;
    this.useSelectionItem = useSelectionItem;
  }

  @Override
  public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    this.wrapSearchItem.setSelected(com.tortaria.logmx.AppConfig.findOptionWrap);
    this.useSelectionItem.setSelected(com.tortaria.logmx.AppConfig.findOptionUseSelection);
    SearchPopupMenu.updateClearAction(this.menu);
  }

  /** Nothing to do when the menu goes. */
  @Override
  public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  /** Nothing to do when the menu goes. */
  @Override
  public final void popupMenuCanceled(PopupMenuEvent e) {
  }
}
