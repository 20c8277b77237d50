package unnamed;

import javax.swing.JMenuItem;

import com.tortaria.logmx.util.gui.BasePopupMenu;

/**
 * Popup menu on a tab.
 */
final class TabPopupMenu extends BasePopupMenu {

  /** Operation: close the tab. */
  private JMenuItem closeItem;

  /** Operation: Close tabs other than current one. */
  private JMenuItem closeOthersItem;

  /** Operation: Close all tabs. */
  private JMenuItem closeAllItem;

  /** Operation: Minimize the list. */
  private JMenuItem minimizeItem;

  /** Operation: Maximize the list. */
  private JMenuItem maximizeItem;

  /** Operation: Restore list display. */
  private JMenuItem restoreItem;

  /** Copy name. */
  private JMenuItem copyNameItem;

  /** Copy path. */
  private JMenuItem copyPathItem;

  /** Copy URL. */
  private JMenuItem copyUrlItem;

  /** Rename the tab. */
  private JMenuItem renameItem;

  /**
   * Index of the tab the popup menu is invoked on.
   */
  public int tabIndex = -1;

  /**
   * The associated DocumentTabs.
   */
  final DocumentTabs tabbedPane;

  /**
   * Constructor.
   *
   * @param tabbedPane the DocumentTabs associated with the popup menu
   */
  public TabPopupMenu(final DocumentTabs tabbedPane) {
    // Every action gets this menu and reads tabIndex when clicked, so tabIndex must be set before
    // the menu is shown.
    super();

    this.tabbedPane = tabbedPane;
    closeItem = new JMenuItem(new CloseTabAction(this, "Close", tabbedPane));
    closeOthersItem = new JMenuItem(new CloseOthersAction(this, "Close others", tabbedPane));
    closeAllItem = new JMenuItem(new CloseAllAction(this, "Close all", tabbedPane));

    minimizeItem = new JMenuItem(new MinimizeTabAction(this, "Minimize", tabbedPane));
    maximizeItem = new JMenuItem(new MaximizeTabAction(this, "Maximize", tabbedPane));
    restoreItem = new JMenuItem(new RestoreTabAction(this, "Restore", tabbedPane));

    copyNameItem = new JMenuItem(new CopyFileNameAction(this, "Copy file name", tabbedPane));
    copyPathItem = new JMenuItem(new CopyFilePathAction(this, "Copy file path", tabbedPane));
    copyUrlItem = new JMenuItem(new CopyUrlAction(this, "Copy URL", tabbedPane));

    renameItem = new JMenuItem(new RenameTabAction(this, "Rename tab...", tabbedPane));

    // Restore starts disabled because nothing is minimized or maximized yet; updateMenuState turns
    // it on later.
    restoreItem.setEnabled(false);
    add(closeItem);
    add(closeOthersItem);
    add(closeAllItem);
    addSeparator();
    add(minimizeItem);
    add(maximizeItem);
    add(restoreItem);
    addSeparator();
    add(copyNameItem);
    add(copyPathItem);
    add(copyUrlItem);
    addSeparator();
    add(renameItem);
  }

  /**
   * Update the state (enabled / disabled) of the menu items according to the status
   * of the associated DocumentTabs.
   */
  protected final void updateMenuState() {
    minimizeItem.setEnabled(!tabbedPane.minimized);
    maximizeItem.setEnabled(!tabbedPane.maximized);
    restoreItem.setEnabled(tabbedPane.minimized || tabbedPane.maximized);
    tabbedPane.mainWindow.getViewMenu().setMaximizeEnabled(!tabbedPane.maximized);
  }
}
