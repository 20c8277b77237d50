package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Operation of the search popup menu: clear the search results of the current file.
 */
final class ClearSearchAction extends AbstractAction {

  /**
   * The associated popup menu.
   */
  private SearchPopupMenu menu;

  ClearSearchAction(final SearchPopupMenu menu, final String label) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    MonitoredFile file = MainWindow.getInstance().getCurrentFile();
    if (file != null) {
      TextSearchController.getInstance().clearAndRefresh(file);
    }
    SearchPopupMenu.updateClearAction(this.menu);
  }
}
