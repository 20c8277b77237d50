package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Operation: Minimize the list.
 */
final class MinimizeTabAction extends AbstractAction {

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
  MinimizeTabAction(final TabPopupMenu menu, final String label, final DocumentTabs tabbedPane) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Acts on the whole DocumentTabs, not on the menu's tabIndex, so the clicked tab does not
    // matter.
    menu.tabbedPane.minimize();
  }
}
