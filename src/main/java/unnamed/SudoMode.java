package unnamed;

/**
 * Selector of sudo implementation for SFTP use:<BR>
 *	- NONE (obvious),<BR>
 *	- SUDO ("sudo -u"),<BR>
 *	- SUDO_SU ("sudo su").<BR>
 * <BR>
 */
public enum SudoMode {
	NONE, SUDO, SUDO_SU
}
