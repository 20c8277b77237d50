package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Operation: close the tab.
 */
final class CloseTabAction extends AbstractAction {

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
  CloseTabAction(final TabPopupMenu menu, final String label, final DocumentTabs tabbedPane) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The index is read from the menu at click time, not when the action is built, so it targets
    // the last tab set.
    menu.tabbedPane.closeTab(menu.tabIndex);
  }
}
