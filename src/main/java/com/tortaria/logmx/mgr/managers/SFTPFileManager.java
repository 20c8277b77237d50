/*
 * Reads a remote log file over SFTP and tracks a byte offset so that auto-refresh can resume where
 * it stopped; it can also list remote directories and delete or empty the file. init parses the
 * URL parameters (login, host, port, path and user substitution) and must run before any
 * connection. prepareForReading or preload then opens an SftpConnection, whose main channel serves
 * reads and listings; prepareForReading also adds a second channel used only for stat calls.
 * readLine, readLineAtOffset and readFileHeader open streams lazily through openStream under
 * READ_MUTEX, while delete and flush open short-lived extra channels on the same connection.
 * releaseResources resets the reading position and closes the connection only when the manager
 * will not be reused.
 */
package com.tortaria.logmx.mgr.managers;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ManagerSpecVersion;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.UrlDecoder;
import com.tortaria.logmx.util.log.LogChannel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.BufferedLineReader;
import unnamed.ErrorContext;
import unnamed.GuiLayoutUtils;
import unnamed.SftpConnection;
import unnamed.SshAuthenticationException;
import unnamed.SshSupport;
import unnamed.SudoSettings;
import unnamed.SudoMode;

/**
 * SFTP file manager implementation.
 * 
 */
public class SFTPFileManager extends LogFileManager implements BrowsableManager {

    /** 
     * URL parameters.
     */
    private String login = null;
    private String host = null;
    private String filePath = null;
    /**
     * Default SSH port, overwritten by init only when the Port parameter holds a value.
     */
    private int port = 22;
 
    /** 
     * SFTP resources.
     */
    private ChannelSftp channel = null;
    /**
     * Separate channel used only by getCurrentFileInfo, so that stat calls do not run on the
     * channel streaming file content; it stays null until prepareForReading, and until then file
     * info comes back with nothing set.
     */
    private ChannelSftp statChannel = null;
    private SftpConnection connection = null;
    /**
     * Rebuilt on every openStream call around the stream that was just opened.
     */
    private BufferedLineReader lineReader = null;
    private InputStream stream = null;
 
    /** 
     * Other requirements.
     */
    private String currentURL = null;
    /**
     * Byte position that the next readLineAtOffset call is expected to continue from; it is -1
     * before the first open and reset to 0 by releaseResources, and a value of 0 forces
     * readLineAtOffset to reopen.
     */
    private long offset = -1;
    /**
     * While true, readLine first opens the stream from offset 0; releaseResources sets it again so
     * that the next pass starts over.
     */
    private boolean pendingOpen = true;
    /**
     * Cleared for good once an authentication failure happens during an automatic reconnection in
     * getCurrentFileInfo.
     */
    private boolean autoReconnect = true;
    
    /** 
     * Log file manager specific.
     */
    private static LogURL templateLogURL = null;
    private static final LogChannel logger = LogChannel.getLogger("SFTPFileManager");
    /**
     * Filled by init from the URL parameters and handed to every new SftpConnection;
     * buildErrorMessage also reads it to pick its tip.
     */
    private SudoSettings substitution = null;
    /**
     * Allowed UserSubstit. values as mapped in parseUserSubstitution: "n" means no substitution,
     * "s" means SUDO and "ss" means SUDO_SU.
     */
    private final static Object[] substitutionNames = new Object[]{"n", "s", "ss"};
    /**
     * Names of the four user-substitution parameters that createTemplateURL appends after the
     * connection and path parameters.
     */
    public final static Set<String> reservedParameters = new HashSet<String>();
    static {
        reservedParameters.add("UserSubstit.");
        reservedParameters.add("NewUser");
        reservedParameters.add("NeedPasswd");
        reservedParameters.add("SimuLogin");
    }
    
    /** 
     * SFTP file manager specific.
     */
    private Map<Integer, String> userNames = null;
    /**
     * Like userNames, maps numeric ids to names, here read by preload from /etc/group; both maps
     * stay null when preload has not run, and listDirectory then shows N/A as the owner.
     */
    private Map<Integer, String> groupNames = null;
    private final static Pattern urlSplitPattern = Pattern.compile("^(?:sftp://)?([^\\?]*?)(\\?(.*))?$");
    private final static Icon fileTypeIcon = new ImageIcon(
            GuiLayoutUtils.getResource("gfx_network_file.png"));
    public final static Icon fileTypeIcon32 = new ImageIcon(
            GuiLayoutUtils.getResource("gfx_network_file32.png"));

    @Override
    public String getName() {
        return "SFTP file manager";
    }

    @Override
    public LogURL getTemplateLogURL() {
        // Static and built on first use, so every instance shares one template; the null check is
        // not synchronized.
        if (templateLogURL == null) {
            templateLogURL = createTemplateURL("File");
        }
        return templateLogURL;
    }

    /**
     * The file parameter name is passed in so that callers can build the same template with
     * another label for the path; Port defaults to 22, and the substitution parameters default to
     * "n", "", false and false.
     */
    static LogURL createTemplateURL(String fileParameterName) {
        LogURL logURL = new LogURL();
        logURL.addParameter(new LogURLParameter("Login", LogURLParameterType.LOGIN));
        logURL.addParameter(new LogURLParameter("Host", LogURLParameterType.HOST));
        logURL.addParameter(new LogURLParameter("Port", LogURLParameterType.INTEGER, 22, true));
        logURL.addParameter(new LogURLParameter(
                fileParameterName, LogURLParameterType.FILEPATH));
        logURL.addParameter(new LogURLParameter("UserSubstit.",
                LogURLParameterType.ENUM, "n", true, substitutionNames));
        logURL.addParameter(new LogURLParameter("NewUser", 
                LogURLParameterType.STRING, "", true));
        logURL.addParameter(new LogURLParameter("NeedPasswd", 
                LogURLParameterType.BOOLEAN, false, true));
        logURL.addParameter(new LogURLParameter("SimuLogin", 
                LogURLParameterType.BOOLEAN, false, true));
        return logURL;
    }

    @Override
    public String getURLPattern() {
        // Placeholders must match the parameter names from createTemplateURL built with "File";
        // bracketed parts are optional.
        return "sftp://{Login}@{Host}[:{Port}]/{File}[?us={UserSubstit.}]"
                + "[?nu={NewUser}][?pwd={NeedPasswd}][?sim={SimuLogin}]";
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {

        logger.debug("Init for URL \"" + url + "\"");
        
        // Get parameters
        login = logURL.getParameter("Login").getValue().toString();
        host = logURL.getParameter("Host").getValue().toString();
        filePath = logURL.getParameter("File").getValue().toString();
        // Port may have no value, in which case the current port (22 unless set earlier) is kept.
        Object p = logURL.getParameter("Port").getValue();
        if (p != null) {
            port = ((Integer) p).intValue();
        }

        // A fresh SudoSettings on each init keeps settings from an earlier URL from carrying over;
        // parseUserSubstitution fills it only when substitution is requested.
        substitution = new SudoSettings();
        parseUserSubstitution(logURL, substitution);

        // Ok
        currentURL = url;
    }

    @Override
    public String getProtocolName() {
        return "sftp";
    }

    private final void connect() throws Exception {

        // Called before every new connection, whether from preload or prepareForReading.
        SshSupport.initialize();

        // Authenticate the user and initiate SFTP channel
        connection = new SftpConnection(login, host, port, substitution);
        // May throw SshAuthenticationException, which getCurrentFileInfo treats specially during
        // automatic reconnection.
        connection.connect();

        // Main channel, used for file reads, directory listing, readlink and the stat in
        // fileExists.
        channel = connection.getChannel();
    }
    
    @Override
    public LogFileInfo prepareForReading() throws Exception {
        
        // The old connection, from preload or from an earlier reading, stays alive until the new
        // one is up; only then is it disconnected.
        SftpConnection previous = connection;
        connect();
        statChannel = connection.openChannel();
        // The connection replaced (of preload, or of a former reading) is closed, out of any stat
        synchronized (this) {
            if (previous != null) {
                previous.disconnect();
            }
        }
        
        // Size and date come from the stat channel that was just opened.
        return getCurrentFileInfo();
    }
 
    @Override
    public void newEncodingDetected() {
    }

    /**
     * Returns without changing the settings when the parameter is missing, null or "n"; "s" gives
     * SUDO and "ss" gives SUDO_SU, and any other value throws with the allowed list. Only after
     * that are NewUser, NeedPasswd and SimuLogin read, with the two booleans defaulting to false
     * when they have no value.
     */
    public static void parseUserSubstitution(LogURL logURL, SudoSettings substitution)
            throws Exception {

        // User substitution: Sudo, Sudo/Su
        LogURLParameter lup = logURL.getParameter("UserSubstit.");
        if (lup == null) {
            return;
        }
        String subst = (String) lup.getValue();
        if (subst == null) {
            return;
        }
        if (subst.equals("n")) {
            // No substitution
            return;
        }
        if (subst.equals("s")) {
            substitution.mode = SudoMode.SUDO;
        } else {
            if (subst.equals("ss")) {
                substitution.mode = SudoMode.SUDO_SU;
            } else {
                throw new Exception("Invalid value for URL param \"UserSubstit.\": ["
                        + subst + "], should be one of: " + Arrays.asList(substitutionNames));
            }
        }

        // New user
        substitution.sudoUser = (String) logURL.getParameter("NewUser").getValue();

        // NeedPasswd
        Object np = logURL.getParameter("NeedPasswd").getValue();
        substitution.promptPassword = (np == null) ? false : ((Boolean) np).booleanValue();

        // Simu login
        Object sl = logURL.getParameter("SimuLogin").getValue();
        substitution.loginShell = (sl == null) ? false : ((Boolean) sl).booleanValue();
    }
    
    /**
     * (Re)opens the stream on the file, starting at the given offset, and the line reader on it.
     */
    private final void openStream(long fileReadingStartingOffset) throws Exception {

        // Open stream on log file, using the same SFTP channel; the stream is re-opened each time.
        synchronized (READ_MUTEX) {

            // The previous stream is closed before reopening, and errors from closing it are
            // ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioe) { }
            }

            try {

                // The offset argument makes the transfer start at that byte of the remote file; no
                // progress monitor is passed.
                stream = channel.get(filePath, null, fileReadingStartingOffset);

            } catch (Exception e) {

                // Adds a permission tip to the message when the failure reads as "permission
                // denied".
                String errorMessage = buildErrorMessage(e);

                throw new Exception("Unexpected error on SFTP [GET] command.\n"
                        + "Here is the error caught by the underlying SFTP layer:\n" + "\n" + errorMessage, e);
            }

            // Handle compressed file
            stream = getDecompressedStream(filePath, stream);
        }

        // The reader uses the configured encoding and a 16384-character buffer and receives the
        // starting offset, which readLineAtOffset later reads back through getOffset.
        lineReader = new BufferedLineReader(new InputStreamReader(stream, getEncoding()),
                16384, fileReadingStartingOffset);

        // Set current offset
        offset = fileReadingStartingOffset;
    }

    @Override
    public String readLine() throws Exception {

        // Sequential reading opens once from the start of the file; later calls continue on the
        // same reader until releaseResources sets pendingOpen again.
        if (pendingOpen) {
            openStream(0);
            pendingOpen = false;
        }
        
        try {
            return lineReader.readLine();
        } catch (IOException e) {
            // An "input stream returned zero bytes" error is interpreted as an "End Of File",
            // so that data will be read again at next auto-refresh.
            if ((e.getMessage() != null) && (e.getMessage().contains("input stream returned zero bytes"))) {
                return null;
            }
            
            throw e;
        }
    }

    @Override
    public void releaseResources(boolean reuseManager) {

        // Both fields are reset in every case so that the next read starts from the beginning;
        // when reuseManager is true, the connection and channels stay open for that next pass.
        pendingOpen = true;
        offset = 0;
        
        if (!reuseManager) {
            try {
                if (lineReader != null) {
                    // Any exception during this cleanup is ignored.
                    lineReader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                
                channel = null;
                statChannel = null;
            } catch (Exception e) { }
        }
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        // The two getters fall back to 0 and -1 when no info object comes back.
        LogFileInfo info = getCurrentFileInfo();
        return (info == null) ? 0 : info.getFileDate();
    }

    @Override
    public long getCurrentFileSize() throws Exception {
        LogFileInfo info = getCurrentFileInfo();
        return (info == null) ? -1 : info.getFileSize();
    }
    
    @Override
    public synchronized LogFileInfo getCurrentFileInfo() throws Exception {

        // With no stat channel yet, the returned info has neither size nor date set.
        LogFileInfo info = new LogFileInfo();
        SftpATTRS attrs = null;

        try {
            if (statChannel != null) {
                attrs = statChannel.stat(filePath);
                // getMTime is in seconds, so the next line multiplies it by 1000; for example
                // 1700000000 becomes 1700000000000 ms.
                info.setFileSize(attrs.getSize());
                // Don't forget to give ms
                info.setFileDate(((long) attrs.getMTime()) * 1000L);
            }
        } catch (SftpException se) {
            se.printStackTrace();
            // Only the generic SSH_FX_FAILURE triggers a reconnect, and only while autoReconnect
            // is set; a successful reconnect returns fresh info, while any failure in it falls
            // through to rethrowing the original SftpException.
            if ((autoReconnect) && (se.id == ChannelSftp.SSH_FX_FAILURE)) {
                // Try to reconnect and re-execute
                try {
                    logger.info("Trying to reconnect automatically...");
                    // prepareForReading replaces the connection and both channels, then calls this
                    // method again on the new stat channel.
                    return prepareForReading();
                } catch (SshAuthenticationException ae) {
                    // Authentication error while re-connecting => stop auto-reconnect
                    autoReconnect = false;
                    logger.error("Authentication issue while re-connecting automatically"
                    		+ " => stopping auto-reconnect (avoiding account to be locked...)", ae);
                    ae.printStackTrace();
                    
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            throw se;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return info;
    }
        
    @Override
    public byte[] readFileHeader(int nbBytes) throws Exception {
        
        // For constraints about stream opening/closing, see openStream() comments
        openStream(0);
        
        // A negative count asks for the whole file, sized through getCurrentFileSize.
        if (nbBytes < 0) {
            nbBytes = (int) getCurrentFileSize();
        }
        
        byte[] header = new byte[nbBytes];
        // readNBytes keeps reading until the count is reached or the stream ends; asking for 4096
        // bytes of a 1000-byte file gives a 1000-byte copy, and an empty file gives an empty
        // array. Because openStream left offset at 0, the next readLineAtOffset call reopens
        // instead of continuing after the header.
        int nbBytesRead = stream.readNBytes(header, 0, nbBytes);
        
        if (nbBytesRead == nbBytes) { 
            return header;
        }
        
        if (nbBytesRead <= 0) {
            return new byte[0];
        }

        byte[] h = new byte[nbBytesRead];
        System.arraycopy(header, 0, h, 0, nbBytesRead);
        return h;
    }

    @Override
    public AutoRefreshLineInfo readLineAtOffset(long fileReadingStartingOffset) throws Exception {
        
        // Only open the stream if needed, otherwise re-use already open one.
        // An offset at 0 means a first read.
        if ((offset != fileReadingStartingOffset) || (offset == 0)) {
            // After a read that ended at offset 5000, a call with 5000 reuses the open stream,
            // while a call with 4000 reopens at 4000.
            openStream(fileReadingStartingOffset);
        }

        String s = lineReader.readLine();        
        // Keeping the reader's position here is what lets the next call at that offset continue on
        // the same stream.
        offset = lineReader.getOffset();
        
        return new AutoRefreshLineInfo(s, lineReader.isLineComplete());
    }

    @Override
    public long getCurrentOffset() {
        return offset;
    }

    @Override
    public boolean supportRandomAccess() {
        return true;
    }

    @Override
    public boolean supportFileDelete() {
        return true;
    }

    @Override
    public boolean supportFileFlush() {
        return true;
    }

    @Override
    public boolean supportHeaderReading() {
        return true;
    }

    @Override
    public boolean deleteFile() {

        // Needs a connection from preload or prepareForReading. READ_MUTEX keeps the deletion from
        // interleaving with openStream; on error a dialog is shown and false is returned, and the
        // extra channel is disconnected in every case.
        ChannelSftp fileChannel = null;
        try {
            // Connection is still opened

            synchronized (READ_MUTEX) {
                // Open a new SFTP channel (can't re-use input stream line reader's one)
                fileChannel = connection.openChannel();

                // Delete the file
                fileChannel.rm(filePath);
            }

        } catch (Exception e) {
            AppLog.showError("Unable to delete file \"" + filePath + "\".\n"
                    + "Here is the error caught by the underlying SFTP layer:\n" + "\n"
                    + ExceptionFormatter.format(e), ErrorContext.getMainFrame());
            return false;
        } finally {
            if (fileChannel != null) {
                fileChannel.disconnect();
            }
        }

        return true;
    }

    @Override
    public boolean flushFile() {

        ChannelSftp fileChannel = null;
        try {
            // Connection is still opened

            // Logic for flushing: write an empty file.
            ByteArrayInputStream emptyStream = new ByteArrayInputStream(new byte[] {});
            synchronized (READ_MUTEX) {
                
                // Open a new SFTP channel (can't re-use input stream line reader's one)
                fileChannel = connection.openChannel();
                
                fileChannel.put(emptyStream, filePath, ChannelSftp.OVERWRITE);
            }

        } catch (Exception e) {
            AppLog.showError("Unable to flush file \"" + filePath + "\".\n"
                    + "Error caught by the underlying SFTP layer:\n" + "\n"
                    + ExceptionFormatter.format(e), ErrorContext.getMainFrame());
            return false;
        } finally {
            if (fileChannel != null) {
                fileChannel.disconnect();
            }
        }

        return true;
    }

    @Override
    public Icon getFileTypeIcon() {
        return fileTypeIcon;
    }

    @Override
    public Icon getFileTypeIcon32x32() {
        return fileTypeIcon32;
    }

    @Override
    public ManagerSpecVersion getSpecificationVersion() {
        return ManagerSpecVersion.V1_2;
    }
    
    @Override
    public final void preload() throws Exception {
        
        // Connects without a stat channel; a later prepareForReading replaces this connection and
        // disconnects it.
        connect();
        
        userNames = new HashMap<Integer, String>();
        groupNames = new HashMap<Integer, String>();

        // If /etc/passwd cannot be read, /etc/group is not tried, and each map keeps whatever was
        // read before the failure.
        try {

            // Read UID/name mapping
            readIdMap("/etc/passwd", userNames);

            // Read GID/name mapping
            readIdMap("/etc/group", groupNames);
            
        } catch (Exception e) {
            // Failing to read the uid/gid names doesn't break the process
            logger.log(Level.WARNING, "Unable to read some uid/gid info: " + e + '\n' + ExceptionFormatter.formatStackTrace(e));
        }
    }
    
    @Override 
    public final boolean supportsPreloading() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final List<RemoteFileEntry> listDirectory(String path) throws Exception {
        
        // Uses the main channel, so preload or prepareForReading must have connected first.
        Vector<ChannelSftp.LsEntry> files = null;
        try {
            files = channel.ls(path);
        } catch (SftpException e) {
            e.printStackTrace();
            throw new Exception("Error while reading SFTP directory \"" + path + "\":\n"
                    + ExceptionFormatter.format(e), e);
        }
        
        List<RemoteFileEntry> newEntries = new ArrayList<RemoteFileEntry>(files.size());
        
        // These variables are reused across entries; both branches below reset linkTarget and dir
        // for each entry.
        String name, permissions = null;
        boolean isSymLink, dir = false;
        long size = 0;
        Date modifDate = null;
        String linkTarget = null;
        
        // For each file entry, fill the conversion container
        for (ChannelSftp.LsEntry entry : files) {
            
            name = entry.getFilename(); // . or .. or plain name
            // "." is always dropped; ".." is kept except at the root, so the listing still offers
            // a way up.
            if (name.equals(".") || ((path.equals("/")) && name.equals("..")) ) {
                continue;
            }
            
            SftpATTRS attrs = entry.getAttrs();
            
            isSymLink = attrs.isLink();
            // A relative link target is resolved against the listed directory: path "/var/log"
            // with target "app.log" gives "/var/log/app.log". stat follows the link to decide
            // whether it points to a directory; a broken link is a file.
            if (isSymLink) {
                String realLink = path + "/" + name;
                linkTarget = null;
                dir = false;
                try {
                    linkTarget = channel.readlink(realLink);
                    if (!linkTarget.startsWith("/")) {
                        linkTarget = path + "/" + linkTarget;
                    }
                    // stat follows the link, so dir is true only when the link finally resolves to
                    // a directory.
                    dir = channel.stat(linkTarget).isDir();
                } catch (SftpException e) {
                    // Can happen if link was broken
                    logger.warn("Can't read link [" + realLink + "]: " + e);
                }
                
            } else {
                linkTarget = null;
                dir = attrs.isDir();
            }
            
            size = attrs.getSize();
            // Seconds are converted to milliseconds for Date.
            modifDate = new Date(((long)attrs.getMTime()) * 1000L);
            
            // Owner is to be displayed as "user/group" (Linux style)
            String userName = (userNames == null) ? null : userNames.get(attrs.getUId());
            String groupName = (groupNames == null) ? null : groupNames.get(attrs.getGId());
            // Ids with names root and adm give "root/adm"; an unknown user gives "N/A /adm", and
            // an unknown group gives "root/ N/A".
            String owner = ((userName == null) ? "N/A " : userName)
            		+ "/" + ((groupName == null) ? " N/A" : groupName);
            
            permissions = attrs.getPermissionsString();
            
            RemoteFileEntry remoteFile = new RemoteFileEntry(name, dir, size, modifDate, 
            		linkTarget, owner, permissions);
            newEntries.add(remoteFile);
        }

        return newEntries;
    }
    
    /**
     * Reads the file through the main channel with the platform default charset; each line shaped
     * like name:field:id:... maps the id to the name, so "root:x:0:0:..." maps 0 to root. Lines
     * that do not match are skipped, and a repeated id keeps the last name read.
     */
    private void readIdMap(String filename, Map<Integer, String> idsMap) throws Exception {
        
        InputStream connectionStream = null;
        
        try {
            
            connectionStream = channel.get(filename);
            
        } catch (Exception e) {

            String errorMessage = buildErrorMessage(e);

            throw new Exception("Unexpected error on SFTP [GET] command while reading file \"" + filename + "\".\n"
                    + "Here is the error caught by the underlying SFTP layer:\n" + "\n" + errorMessage, e);
        }
        
        BufferedLineReader idsContent = new BufferedLineReader(new InputStreamReader(connectionStream),
        		16384, 0);

        // Content is like:
        // root:x:0:0:User for maintenance:/:/bin/false
        Pattern p = Pattern.compile("^([^:]+):[^:]*:(\\d+):.*$");
        
        String line = null;
        Matcher m = null;

        // Read file
        try {
            while ((line = idsContent.readLine()) != null) {

                m = p.matcher(line);
                if (!m.matches()) continue;

                // The group holds digits only, but a value beyond the int range throws, ends the
                // loop, and reaches preload's warning log.
                int id = Integer.parseInt(m.group(2), 10);
                String name = m.group(1);
                idsMap.put(id, name);
            }
        } finally {
            // The reader is closed in finally, even when parsing fails.
            idsContent.close();
        }
    }

    /**
     * Any SftpException counts as absent, including a denied permission, not only a missing file.
     */
    public final boolean fileExists(String absolutePath) {
        try {
            // throws SftpException if file is not found
            channel.stat(absolutePath);
            return true;
        } catch (SftpException e) {
            return false;
        }        
    }
    
    /**
     * Builds the error message of the given exception, adding a tip when permission was denied.
     */
    private String buildErrorMessage(Exception e) {
        
        StringBuilder message = new StringBuilder(ExceptionFormatter.format(e));

        String errMessage = e.getMessage();
        // The check ignores case, and the tip is added only for this error.
        if ((errMessage != null) && (errMessage.toLowerCase().contains("permission denied"))) {

            message.append("\n\nLogMX tip: ");
            
            // Without substitution, the tip suggests another login or the substitution feature;
            // with it, the tip proposes the other mode, so SUDO suggests "sudo + su" and SUDO_SU
            // suggests "sudo".
            boolean substituted = (substitution != null) && (substitution.mode != SudoMode.NONE);
            if (substituted) {
                
                String subst = "sudo + su";
                String solution = "sudo";
                if (substitution.mode == SudoMode.SUDO) {
                    subst = "sudo";
                    solution = "sudo + su";
                }
                message.append("check your current \"User substitution\" settings: "
                        + "you may need to use password for su/sudo, to simulate an initial login, "
                        + "or use \"" + solution + "\" instead of \"" + subst + "\".");
                
            } else {
                message.append("use another user name in your SFTP connection settings, or use the \"User substitution\" (su/sudo) LogMX feature "
                        + "if the user owning this file is not allowed to open an SFTP connection "
                        + "(\"File\" > \"Open\" then button \"User substitution...\" in SFTP settings panel).");
            }
        }
        
        return message.toString();
    }
    
    /**
     * Extracts the part of a log file URL located before its parameters, without the "sftp://" prefix, decoded.
     * 
     * @param logFileUrl The URL to use as a start.
     * @return The decoded part of the URL, the URL itself if it doesn't match, or an empty string for null.
     */
    public static String extractPath(String logFileUrl) {
        
        if (logFileUrl == null) {
            return "";
        }
        
        // Separate other parameters in the URL from the log file path
        
        Matcher urlMatcher = urlSplitPattern.matcher(logFileUrl);
        // A URL that does not fit the pattern is returned as it is, without decoding.
        if (!urlMatcher.matches()) {
            return logFileUrl;
        }
        
        return UrlDecoder.decode(urlMatcher.group(1));
    }
}
