package unnamed;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.MXChannelSftp;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.log.LogChannel;

import java.util.Properties;

/**
 * Establishes an authenticated connection to a SFTP server,
 * and provides methods to open/close associated SFTP channel<BR>
 * <BR>
 * Depending on sudo mode, the channel is opened either directly,<BR>
 * or through a sudo'ed "sftp-server" process.
 */
public final class SftpConnection {

	//*****************************
	//FIELDS
	//*****************************

	private String					user		= null;
	private String					host		= null;
	private int						port		= 22;
	private SudoSettings			sudo		= null;
	private Session					session		= null;
	private MXChannelSftp			channel		= null;
	private static final LogChannel	log			= LogChannel.getLogger("SFTPConnectionManager");

	//=============================================
	//CONSTRUCTOR/LIFECYCLE MGMT
	//=============================================

	public SftpConnection(String user, String host, int port, SudoSettings sudo) {

		this.user = user;
		this.host = host;
		this.port = port;
		this.sudo = sudo;
	}

	//=============================================
	//GETTER/SETTERS
	//=============================================

	public final MXChannelSftp getChannel() {
		return this.channel;
	}

	//=============================================
	//PUBLIC METHODS
	//=============================================

	/**
	 * Connect to the SFTP server and open a new channel<BR>
	 * <BR>
	 * @throws Exception
	 */
	public final void connect() throws Exception
	{
		//Use UserInfo to interact with the user when a
		//password/passphrase can't be retrieved
		SftpUserInfo userInfo = new SftpUserInfo(host, user, "sftp", SFTPFileManager.class);

		//Create SFTP session with correct credential
		JSch jSch = new JSch();
		jSch.setKnownHosts(SshSupport.getKnownHostsFile());
		String authString;
		UserAccount credentials;
		boolean useKey;
		{
			credentials = EntryInterlacer.findPasswordEntry(host, user, "sftp");
			useKey = credentials != null && credentials.getPrivateKeyPath() != null;
			authString = SshSupport.getPreferredAuthentications(useKey);
			if (useKey)
			{ jSch.addIdentity(credentials.getPrivateKeyPath()); }
		}

		ProxySettings proxySettings;
		boolean useProxy;
		Properties config;
		{
			//NB: "StrictHostKeyChecking" ask: the key of a host not yet known is shown to the user, and added to
			//known_hosts once accepted; a key other than the known one is refused unless the user replaces it
			(config = new Properties()).setProperty("StrictHostKeyChecking", "ask");
			config.setProperty("PreferredAuthentications", authString);
			config.setProperty("MaxAuthTries", "2");

			this.session = jSch.getSession(user, host, port);
			this.session.setUserInfo(userInfo);

			this.session.setTimeout(AppConfig.cxTimeout * 1000);
			this.session.setConfig(config);

			proxySettings = ProxySettingsProvider.getProxySettings(host, "sftp", true, true);
			useProxy = proxySettings != null && proxySettings.useProxy();
			log.debug("Connecting for [" + user + "@" + host + ":" + port
					+ "] with [" + authString + "]"
					+ ", hasPwd=" + (credentials != null && credentials.getPassword() != null)
					+ ", proxy=" + useProxy);

			if (useProxy)
			{ //if in proxy, even if there is no username/password for the proxy, we need to enforce the proxy in use

				ProxyHTTP proxyHTTP = new ProxyHTTP(proxySettings.getHost(), proxySettings.getPort());

				if (proxySettings.useLogin())
				{ proxyHTTP.setUserPasswd(proxySettings.getLogin(), new String(PasswordConverter.decode(proxySettings.getPasswd()))); }

				this.session.setProxy(proxyHTTP);
			}
		}
		try
		{
			this.session.connect();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			boolean connectionRefused = false;
			String serverVersion = null;
			String errorReason = null;
			{
				String proxyDescription = "\n(" + (useProxy ? "Proxy \"" + proxySettings.getHost() + ":" + proxySettings.getPort() + "\" used, maybe you should not use this proxy? Check the Network options dialog (Options > Managers))" : "no proxy used)");

				try
				{
					serverVersion = this.session.getServerVersion();
				}
				catch (Exception ex2)
				{
					ex2.printStackTrace();
				}

				final String msg = ex.getMessage();
				if (msg != null)
				{

					final String lcMsg = msg.toLowerCase();
					if (lcMsg.contains("proxy error"))
					{
						errorReason = "Proxy error (unable to use this proxy).\nPlease check your proxy settings in the Network options dialog (Options > Managers).";
					}
					else if (lcMsg.contains("socket is not established") || lcMsg.contains("java.net.unknownhostexception"))
					{ errorReason = "Unable to contact host \"" + this.host + "\" on port " + this.port + ".\n" + proxyDescription; }
					else if (lcMsg.contains("auth fail"))
					{
						connectionRefused = true;
						errorReason = "Invalid login/password to connect to host \"" + this.host
								+ "\".\n\nRetype your password or change it in the Network options dialog (Options > Managers)."
								+ proxyDescription;
					}
					else
					{
						errorReason = "Unable to connect to host for an unknown reason."
								+ "\nPlease check that a SFTP server is running on \"" + this.host + "\" on port " + this.port + ".\n"
								+ "Here is the error caught by the underlying SFTP layer:\n\n"
								+ ExceptionFormatter.format(ex) + "\n"
								+ proxyDescription;
					}
				}
				else
				{
					errorReason = "Unable to connect to host for an unknown reason."
							+ "\nPlease check that a SFTP server is running on \"" + this.host + "\" on port " + this.port + "."
							+ "\nHere is the error caught by the underlying SFTP layer:\n\n"
							+ ExceptionFormatter.format(ex) + "\n"
							+ proxyDescription;
				}
			}

			//The server was reached: authentication failed or its version is known
			if (connectionRefused || serverVersion != null)
			{ throw new SshAuthenticationException(errorReason, ex); }
			else
			{ throw new Exception(errorReason, ex); }

		}

		userInfo.onConnected();

		this.channel = openChannel();//throws an exception if sudo do not succeed
		if (this.sudo != null && this.sudo.mode != SudoMode.NONE)
		{
			userInfo.onConnected();
		}
	}

	/**
	  * Opens a new SFTP channel, through sudo if configured.
	  */
	public final MXChannelSftp openChannel() throws Exception {

		SudoCommand sudoCmd = null;
		MXChannelSftp sftpChannel = MXChannelSftp.open(this.session);
		if (this.sudo != null && this.sudo.mode != SudoMode.NONE)
		{
			try
			{
				SudoCommand temp = new SudoCommand();

				//sudo is launched with:
				// -S : sudo reads the password from stdin
				// -n : (non interactive mode): sudo fails at once if a password would be required
				StringBuilder sbCmd = new StringBuilder("sudo ");

				if (this.sudo.promptPassword)
				{ sbCmd.append("-S "); }
				else
				{ sbCmd.append("-n "); }

				if (this.sudo.mode == SudoMode.SUDO)
				{
					if (this.sudo.loginShell)
					{ sbCmd.append("-i "); }
					sbCmd.append("-u ").append(this.sudo.sudoUser).append(' ');
				}
				else if (this.sudo.mode == SudoMode.SUDO_SU)
				{
					sbCmd.append("su ");
					if (this.sudo.loginShell)
					{ sbCmd.append("- "); }
					sbCmd.append(this.sudo.sudoUser).append(' ');
					sbCmd.append("-c ");
				}
				//Search for a specific SFTP server bin path for this host
				String sftpServerFilepath = AppConfig.sftpServerBinFilelocations.get(this.host);
				if (sftpServerFilepath == null)
				{ throw new Exception("No path specified for binary file \"sftp-server\", unable to connect using sudo" + "\n" + "(please check your LogMX connection settings for this host)."); }

				sbCmd.append('"' + sftpServerFilepath + '"');

				temp.command = sbCmd.toString();

				if (this.sudo.promptPassword)//ask for the user's password, to be given to sudo
				{
					UserInfo userInfo = this.session.getUserInfo();
					if (userInfo.promptPassword("Please enter " + this.user + " password in order to process sudo:"))
					{ temp.password = userInfo.getPassword(); }
				}
				sudoCmd = temp;
				sftpChannel.connectWithCommand(sudoCmd.command, sudoCmd.password);
			}
			catch (Exception ex)
			{
				StringBuilder errorReason = new StringBuilder("Connected to SFTP server, but unable to open a channel using sudo." + "\n");

				if (sudoCmd == null)
				{ errorReason.append("Error while building SFTP command line:"); }
				else
				{ errorReason.append("The command executed on SFTP server was:\n\n" + sudoCmd.command); }
				errorReason.append("\n\n" + ExceptionFormatter.format(ex));

				log.error(errorReason.toString(), ex);
				throw new Exception(errorReason.toString(), ex);
			}
		}
		else
		{ sftpChannel.connect(); }
		return sftpChannel;
	}

	/**
	 * Closes the channel and the session.
	 */
	public final void disconnect()
	{
		if (this.channel != null)
		{ this.channel.disconnect(); }

		if (this.session != null)
		{ this.session.disconnect(); }
	}
}
