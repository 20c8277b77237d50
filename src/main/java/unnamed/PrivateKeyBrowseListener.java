/*
 * Opens a chooser for the private key file, starting from the path typed in the dialog's key
 * combo. On approval, it writes the chosen file's absolute path back into that combo's editor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class PrivateKeyBrowseListener implements ActionListener{

	  private RemoteFileDialog dialog;

	  PrivateKeyBrowseListener(RemoteFileDialog dialog){
	    this.dialog = dialog;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent e){

	    // Show the file selection dialog
	    JFileChooser fileChooser = new ProgramFileChooser();
	    fileChooser.setDialogTitle("Select an OpenSSH DSA or RSA private key...");
	    fileChooser.setAcceptAllFileFilterUsed(false);
	    // Hidden files stay listed, so a key stored under a hidden name or folder can still be
	    // picked.
	    fileChooser.setFileHidingEnabled(false);
	    fileChooser.addChoosableFileFilter(new PrivateKeyFileFilter(this));

	    // Sets current directory if a path is given
	    String path = dialog.keyFileCombo.getEditor().getItem().toString().trim();
	    if (path.length() > 0){
	      // If the typed path names a file rather than a directory, JFileChooser opens in that
	      // file's parent directory.
	      fileChooser.setCurrentDirectory(new File(path));
	    }
	    
	    int result = fileChooser.showOpenDialog(dialog);

	    if (result == JFileChooser.APPROVE_OPTION){
	      File file = fileChooser.getSelectedFile();
	      dialog.keyFileCombo.getEditor().setItem(file.getAbsolutePath());
	    }
	  }
	}
