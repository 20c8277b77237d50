/*
 * Shows a help message about the password, key file and passphrase over the remote file dialog
 * when the listened component is pressed.
 */
package unnamed;

import com.tortaria.logmx.util.AppLog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PasswordHelpListener extends MouseAdapter{

	  private RemoteFileDialog dialog;

	  PasswordHelpListener(RemoteFileDialog dialog){
	    this.dialog = dialog;
	  }

	  @Override
	  public final void mousePressed(MouseEvent e){
	    // Only the primary mouse button opens the message; presses with any other button do
	    // nothing.
	    if (e.getButton() == MouseEvent.BUTTON1){
	      AppLog.showMessage("If you use public key authenatication, you don't have to specify a password.\n"+
	              "If the public key authentication fails, LogMX will then try to connect using the\n"+
	              "password only if it was set here.\n\n"+
	              "Specifying a passphrase for the private key file is optionnal here (even if it is\n"+
	              "protected by a passphrase): if you don't, LogMX will ask you to enter this \n"+
	              "passphrase every time it is required, without saving it to disk.\n\n"+
	              "Please use only a DSA or RSA private key, in OpenSSH format.",
	              dialog);
	    }
	  }
	}
