package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Open the selected item.
 */
final class RunCommandAction extends AbstractAction {

  /**
   * Reference to dialog object.
   */
  private ExternalAppsDialog table;

  /**
   * Default constructor.
   * 
   * @param table the dialog object
   */
  RunCommandAction(ExternalAppsDialog table) {
    // Built with no name or icon, so a button or menu item made from it shows no text.
    super();
    this.table = table;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.table.onOpenSelected();
  }
}
