package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sets the option to wrap around when browsing the search results from its menu item.
 */
final class WrapSearchItemListener implements ItemListener {

  private SearchPopupMenu menu;

  private ToggleMenuItem item;

  WrapSearchItemListener(final SearchPopupMenu menu, final ToggleMenuItem item) {
    this.menu = menu;
    this.item = item;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    com.tortaria.logmx.AppConfig.findOptionWrap = this.item.isSelected();
  }
}
