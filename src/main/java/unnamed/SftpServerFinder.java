package unnamed;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the most known possible locations of "sftp-server",
 * accessible from a GNU/Linux or MacOS X box.
 */
public final class SftpServerFinder {

	//*****************************
	//FIELDS
	//*****************************
	public static final SftpServerCandidate[]	knownServers	= {

			new SftpServerCandidate("/usr/libexec/openssh/sftp-server", "(usually RedHat/CentOS)"),
			new SftpServerCandidate("/usr/libexec/sftp-server", "(usually MacOS)"),
			new SftpServerCandidate("/usr/lib/openssh/sftp-server", "(usually Ubuntu)"),
			new SftpServerCandidate("/usr/lib/ssh/sftp-server", "(usually old Linux)"),
			new SftpServerCandidate("/usr/local/libexec/sftp-server", "(usually old OpenSSH)") };

	//=============================================
	//PUBLIC METHODS
	//=============================================

	/**
	 * Finds which of the standard "sftp-server" locations exist.<BR>
	 * <BR>
	 * @param url 
	 * @return
	 * @throws Exception
	 */
	public static List<SftpServerCandidate> findServers(LogURL url) throws Exception
	{
		//Disable user substitution for this check
		LogURLParameter param;

		if ((param = url.getParameter("UserSubstit.")) != null)
		{ param.setValue("n"); }

		//We should have asked for a specific file, that may not exist, so set a "fake" one
		if ((param = url.getParameter("File")) == null)
		{ url.addParameter(param = new LogURLParameter("File", LogURLParameterType.FILEPATH)); }

		if (param.getValue() == null)
		{ param.setValue("file"); }

		final SFTPFileManager sftpFileMgr = new SFTPFileManager();

		try
		{
			sftpFileMgr.init(url, "{sftp-server finder}");
			sftpFileMgr.preload();

			List<SftpServerCandidate> foundServers = new ArrayList<SftpServerCandidate>(2);

			for (SftpServerCandidate sa : knownServers)
			{
				if (sftpFileMgr.fileExists(sa.path))
				{ foundServers.add(sa); }
			}
			return foundServers;
		}
		finally
		{ sftpFileMgr.releaseResources(false); }
	}
}
