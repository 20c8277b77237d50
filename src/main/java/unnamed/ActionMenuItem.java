package unnamed;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Menu item that runs an action (and follows its name and enabled state).
 */
final class ActionMenuItem extends JMenuItem {

  ActionMenuItem(final Action action) {
    super(action);
  }
}
