package unnamed;

import com.tortaria.logmx.mgr.managers.BrowsableManager;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Remote file browser shown in a {@link ManagerConfigPanel} in place of its "Browse..." button:
 * lists the folders and files of a {@link BrowsableManager} from a start directory.
 */
final class RemoteBrowsePanel extends JPanel {

	/**
	 * @param manager  the connected manager to browse.
	 * @param panel    the form the chosen path is written into.
	 * @param dialog   the dialog holding the form.
	 * @param startDir the directory listed first.
	 */
	RemoteBrowsePanel(final BrowsableManager manager, final ManagerConfigPanel panel,
			final JDialog dialog, final String startDir) {
		throw new UnsupportedOperationException("unwritten");
	}
}
