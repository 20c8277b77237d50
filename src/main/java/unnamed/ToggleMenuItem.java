package unnamed;

import javax.swing.JCheckBoxMenuItem;

/**
 * Menu item that toggles an option on and off.
 */
final class ToggleMenuItem extends JCheckBoxMenuItem {

  ToggleMenuItem(final String text) {
    super(text);
  }
}
