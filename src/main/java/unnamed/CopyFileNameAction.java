package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Operation: copy name.
 */
final class CopyFileNameAction extends AbstractAction {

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
  CopyFileNameAction(final TabPopupMenu menu, final String label, final DocumentTabs tabbedPane) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Uses the menu's tabIndex as it is at click time, so it copies from the tab the menu was
    // opened on.
    menu.tabbedPane.copyFileName(menu.tabIndex);
  }
}
