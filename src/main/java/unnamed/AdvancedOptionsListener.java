/*
 * Opens the advanced options dialog, owned by the panel's main frame, each time the panel's button
 * fires an action event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdvancedOptionsListener implements ActionListener{

	  private FileOptionsPanel options;

	  AdvancedOptionsListener(FileOptionsPanel panel){
	    this.options = panel;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent event){
	    AdvancedOptionsDialog dialog = new AdvancedOptionsDialog(options.mainFrame);
	    dialog.open();
	  }
	}
