/*
 * Lets the user pick a directory in a chooser and, on approval, writes its absolute path into the
 * panel's default-directory field; that text change fires the field's document listener, which
 * recolours it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class DefaultDirBrowseListener implements ActionListener{

	  private FileOptionsPanel options;

	  DefaultDirBrowseListener(FileOptionsPanel panel){
	    this.options = panel;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent event){

	    JFileChooser fileChooser = new ProgramFileChooser();
	    fileChooser.setDialogTitle("Choose the default \"Open\" directory...");
	    // With the accept-all filter turned off, the directory filter is the only one offered, so
	    // only directories are listed.
	    fileChooser.setAcceptAllFileFilterUsed(false);
	    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    fileChooser.setFileFilter(new DirectoryFileFilter(this));

	    int result = fileChooser.showDialog(options.mainFrame, "OK");

	    if (result == JFileChooser.APPROVE_OPTION){
	      File file = fileChooser.getSelectedFile();
	      options.defaultDirField.setText(file.getAbsolutePath());
	    }
	  }
	}
