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
  private ExternalAppsDialog dialog;

  /**
   * Default constructor.
   * 
   * @param dialog the dialog object
   */
  RunCommandAction(ExternalAppsDialog dialog) {
    // Built with no name or icon, so a button or menu item made from it shows no text.
    super();
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.dialog.onOpenSelected();
  }
}
