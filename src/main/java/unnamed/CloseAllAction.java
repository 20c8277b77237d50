package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Operation: Close all tabs.
 */
final class CloseAllAction extends AbstractAction {

  /** The associated popup menu. */
  private TabPopupMenu menu;

  /**
   * Construcor.
   *
   * @param menu the associated popup menu
   * @param label the operation label
   * @param tabbedPane the DocumentTabs associated with the popup menu
   */
  CloseAllAction(final TabPopupMenu menu, final String label, final DocumentTabs tabbedPane) {
    super(label);
    this.menu = menu;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Needs no tab index, so it behaves the same whichever tab the menu was opened on.
    menu.tabbedPane.closeAll();
  }
}
