/*
 * A filter for the private key chooser that accepts every file, so its only effect is the
 * description shown in the filter list.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PrivateKeyFileFilter extends FileFilter{

	  PrivateKeyFileFilter(PrivateKeyBrowseListener listener){
	  }

	  /**
	   * Default description.
	   */
	  @Override
	  public final String getDescription(){
	    return "OpenSSH DSA or RSA private key (*.*)";
	  }

	  /**
	   * Accepts any file.
	   */
	  @Override
	  public final boolean accept(File file){
	    return true;
	  }
	}
