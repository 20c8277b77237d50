/*
 * Cancels the remote file dialog: clears its accepted flag, then disposes it, so the flag reads
 * false once the dialog has closed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoteFileCancelAction extends AbstractAction{

	  private RemoteFileDialog dialog;

	  RemoteFileCancelAction(RemoteFileDialog dialog, String name){
	    super(name);
	    this.dialog = dialog;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent e){
	    dialog.accepted = false;
	    dialog.dispose();
	  }
	}
