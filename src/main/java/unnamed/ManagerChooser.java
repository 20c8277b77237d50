package unnamed;

import java.awt.Component;

/**
 * Lets the user choose user-defined managers to load (startup wizard): returns the class names
 * of the chosen managers.
 */
public interface ManagerChooser {

	/**
	 * @param parent component to show the choice over, or null.
	 * @return the chosen manager class names, or null if cancelled.
	 */
	String[] chooseNames(Component parent);
}
