package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Operation: Close tabs other than current one.
 */
final class CloseOthersAction extends AbstractAction {

  /** The associated popup menu. */
  private TabPopupMenu menu;

  /**
   * Constructor.
   *
   * @param menu the associated popup menu
   * @param label the operation label
   * @param tabbedPane the DocumentTabs associated with the popup menu
   */
  CloseOthersAction(final TabPopupMenu menu, final String label, final DocumentTabs tabbedPane) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The tab at the menu's tabIndex, read at click time, is the one kept while the others close.
    menu.tabbedPane.closeOthers(menu.tabIndex);
  }
}
