/*
 * Enables the password field and its label only while the dialog's password check box is selected,
 * then runs the supplied runnable after every change.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

final class ToggleEnablerListener implements ItemListener{

	  private JLabel label;
	  private Runnable runnable;
	  private RemoteFileDialog dialog;

	  ToggleEnablerListener(RemoteFileDialog dialog, JLabel label, Runnable runnable){
	    this.dialog = dialog;
	    this.label = label;
	    this.runnable = runnable;
	  }

	  @Override
	  public final void itemStateChanged(ItemEvent e){
	    final boolean enable = dialog.passwordBox.isSelected();
	    dialog.passwordField.setEnabled(enable);
	    label.setEnabled(enable);
	    runnable.run();
	  }
	}
