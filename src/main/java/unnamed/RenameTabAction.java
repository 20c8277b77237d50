package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Rename a tab.
 */
final class RenameTabAction extends AbstractAction {

  /**
   * The associated popup menu.
   */
  private TabPopupMenu menu;

  /**
   * Constructor.
   *
   * @param menu the associated popup menu
   * @param label the operation label
   * @param tabbedPane the DocumentTabs associated with the popup menu
   */
  RenameTabAction(final TabPopupMenu menu, final String label, final DocumentTabs tabbedPane) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The index is read from the menu at click time, so whoever opens the menu must set tabIndex
    // first.
    menu.tabbedPane.renameTab(menu.tabIndex);
  }
}
