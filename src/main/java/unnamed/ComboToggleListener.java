/*
 * Keeps the key-file controls of a remote file dialog in step with its use-key check box. On every
 * change, the key combo and its editor, the browse button, both labels and the passphrase field
 * are enabled or disabled together. After that, the supplied runnable, the dialog's validator and
 * its state refresh run, in that order.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

final class ComboToggleListener implements ItemListener{

	  private JLabel keyLabel;
	  private JLabel passphraseLabel;
	  private Runnable runnable;
	  private RemoteFileDialog dialog;

	  ComboToggleListener(RemoteFileDialog dialog, JLabel keyLabel, JLabel passphraseLabel, Runnable runnable){
	    this.dialog = dialog;
	    this.keyLabel = keyLabel;
	    this.passphraseLabel = passphraseLabel;
	    this.runnable = runnable;
	  }

	  @Override
	  public final void itemStateChanged(ItemEvent e){

	    final boolean enable = dialog.useKeyBox.isSelected();
	    dialog.keyFileCombo.setEnabled(enable);
	    dialog.keyFileCombo.getEditor().getEditorComponent().setEnabled(enable);
	    if (!enable){
	      // The typed text is saved in keyFilePath before the combo turns read-only, so the else
	      // branch can put it back into the editor when the box is ticked again.
	      dialog.keyFilePath = dialog.keyFileCombo.getEditor().getItem().toString();
	      dialog.keyFileCombo.setEditable(false);
	    }
	    else{
	      dialog.keyFileCombo.setEditable(true);
	      dialog.keyFileCombo.getEditor().setItem(dialog.keyFilePath);
	    }
	    dialog.keyFileButton.setEnabled(enable);
	    keyLabel.setEnabled(enable);
	    passphraseLabel.setEnabled(enable);
	    dialog.passphraseField.setEnabled(enable);
	    runnable.run();

	    dialog.validator.run();
	    dialog.refreshState();
	  }
	}
