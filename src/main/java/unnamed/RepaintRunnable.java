/*
 * Forces the dialog's key-file combo to redraw at once by painting its full bounds immediately,
 * then marks it invalid for relayout.
 */
package unnamed;

final class RepaintRunnable implements Runnable{

	  private RemoteFileDialog dialog;

	  RepaintRunnable(RemoteFileDialog dialog){
	    this.dialog = dialog;
	  }

	  @Override
	  public final void run(){
	    dialog.keyFileCombo.repaint();
	    dialog.keyFileCombo.paintImmediately(0, 0, dialog.keyFileCombo.getWidth(), dialog.keyFileCombo.getHeight());
	    dialog.keyFileCombo.invalidate();
	  }
	}
