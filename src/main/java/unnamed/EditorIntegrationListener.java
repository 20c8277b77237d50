/*
 * Opens the panel's IDE integration dialog when the button is pressed, passing null for the
 * missing-feature argument.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorIntegrationListener implements ActionListener{

	  private FileOptionsPanel options;

	  EditorIntegrationListener(FileOptionsPanel panel){
	    this.options = panel;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent event){
	    options.showIdeIntegration(null);
	  }
	}
