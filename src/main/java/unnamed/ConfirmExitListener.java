/*
 * Enables the "only if more than one file" box only while the confirm-exit box is selected, and
 * re-checks this on each change event of that box.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ConfirmExitListener implements ChangeListener{

	  private FileOptionsPanel options;

	  ConfirmExitListener(FileOptionsPanel panel){
	    this.options = panel;
	  }

	  @Override
	  public final void stateChanged(ChangeEvent event){
	    options.confirmExitIfSeveralBox.setEnabled(options.confirmExitBox.isSelected());
	  }
	}
