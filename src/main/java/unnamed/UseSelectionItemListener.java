package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sets the option to start browsing the search results from the selected entry from its menu item.
 */
final class UseSelectionItemListener implements ItemListener {

  private SearchPopupMenu menu;

  private ToggleMenuItem item;

  UseSelectionItemListener(final SearchPopupMenu menu, final ToggleMenuItem item) {
    this.menu = menu;
    this.item = item;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    com.tortaria.logmx.AppConfig.findOptionUseSelection = this.item.isSelected();
  }
}
