/*
 * Creates a new Windows integration dialog over the panel's main frame on each action event;
 * FileOptionsPanel enables this button only on Windows.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowsIntegrationListener implements ActionListener{

	  private FileOptionsPanel options;

	  WindowsIntegrationListener(FileOptionsPanel panel){
	    this.options = panel;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent event){
	    new WindowsIntegrationDialog(options.mainFrame);
	  }
	}
