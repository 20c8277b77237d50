/*
 * Holds the sudo options that SftpConnection.openChannel reads to build its sudo command line.
 */
package unnamed;

public final class SudoSettings {

	//*****************************
	//FIELDS
	//*****************************
	public SudoMode	mode			= SudoMode.NONE;
	public String	sudoUser		= null;
	public boolean	promptPassword	= false;
	public boolean	loginShell		= false;
}
