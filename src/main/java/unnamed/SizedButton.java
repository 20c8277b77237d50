/*
 * A button 28 pixels wide whose height follows the dialog's host field, so the two line up; its
 * maximum size equals this preferred size.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JButton;

final class SizedButton extends JButton{

	  private RemoteFileDialog dialog;

	  SizedButton(RemoteFileDialog dialog, String name){
	    super(name);
	    this.dialog = dialog;
	  }

	  @Override
	  public final Dimension getPreferredSize(){
	    Dimension dim = new Dimension(28, 0);
	    dim.height = dialog.hostField.getPreferredSize().height;
	    return dim;
	  }

	  @Override
	  public final Dimension getMaximumSize(){
	    return this.getPreferredSize();
	  }
	}
