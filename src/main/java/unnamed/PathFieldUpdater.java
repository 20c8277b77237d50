/*
 * Recolours the panel's default-directory field through FileOptionsPanel.updateDirectoryColor each
 * time it runs.
 */
package unnamed;

final class PathFieldUpdater implements Runnable{

  private FileOptionsPanel options;

  PathFieldUpdater(FileOptionsPanel panel){
    this.options = panel;
  }

  @Override
  public final void run(){
    FileOptionsPanel.updateDirectoryColor(options);
  }
}
