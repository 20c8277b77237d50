package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

final class ComboToggleListener implements ItemListener{

	  private JLabel label1;
	  private JLabel label2;
	  private Runnable runnable;
	  private RemoteFileDialog dialog;

	  ComboToggleListener(RemoteFileDialog dialog, JLabel label1, JLabel label2, Runnable runnable){
	    this.dialog = dialog;
	    this.label1 = label1;
	    this.label2 = label2;
	    this.runnable = runnable;
	  }

	  @Override
	  public final void itemStateChanged(ItemEvent e){

	    final boolean enable = dialog.useKeyBox.isSelected();
	    dialog.keyFileCombo.setEnabled(enable);
	    dialog.keyFileCombo.getEditor().getEditorComponent().setEnabled(enable);
	    if (!enable){
	      // The typed path is saved before the combo becomes non-editable and restored when it is
	      // re-enabled, so toggling keeps the path.
	      dialog.keyFilePath = dialog.keyFileCombo.getEditor().getItem().toString();
	      dialog.keyFileCombo.setEditable(false);
	    }
	    else{
	      dialog.keyFileCombo.setEditable(true);
	      dialog.keyFileCombo.getEditor().setItem(dialog.keyFilePath);
	    }
	    dialog.keyFileButton.setEnabled(enable);
	    label1.setEnabled(enable);
	    label2.setEnabled(enable);
	    dialog.passphraseField.setEnabled(enable);
	    runnable.run();

	    // Validation and the state refresh run only after all enabled states have been updated.
	    dialog.validator.run();
	    dialog.refreshState();
	  }
	}
