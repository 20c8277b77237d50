package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Operation: Restore list display.
 */
final class RestoreTabAction extends AbstractAction {

  /** The associated popup menu. */
  private TabPopupMenu menu;

  /**
   * Constructor.
   *
   * @param menu the associated popup menu
   * @param label the operation label
   * @param tabbedPane the DocumentTabs associated with the popup menu
   */
  RestoreTabAction(final TabPopupMenu menu, final String label,
      final DocumentTabs tabbedPane) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The item is enabled only while the tabs are minimized or maximized, and it starts disabled
    // when the menu is built.
    menu.tabbedPane.restore();
  }
}
