package com.tortaria.logmx.mgr.managers;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import unnamed.BufferedLineReader;
import unnamed.SshSupport;
import unnamed.SudoMode;
import unnamed.SudoSettings;

/**
 * Manager of a file copied from an SSH server with SCP.
 */
public class SCPFileManager extends LogFileManager {

    /** URL given to init. */
    private String currentURL = null;

    /** URL parameters. */
    private String login = null;
    private String host = null;
    private String filePath = null;
    private int port = 22;
    private SudoSettings substitution = null;

    /** The SSH session, the running copy and its streams. */
    private Session session = null;
    private ChannelExec channel = null;
    private InputStream in = null;
    private OutputStream out = null;
    private BufferedLineReader lineReader = null;

    /** Size and date of the file, as sent with the last copy. */
    private long size = -1;
    private long lastModified = 0;

    /** Template URL of this instance, built on the first getTemplateLogURL call. */
    private LogURL templateLogURL = null;

    @Override
    public String getName() {
        return "SCP file manager";
    }

    @Override
    public String getProtocolName() {
        return "scp";
    }

    @Override
    public LogURL getTemplateLogURL() {
        // Same parameters as the SFTP file manager
        if (templateLogURL == null) {
            templateLogURL = SFTPFileManager.createTemplateURL("File");
        }
        return templateLogURL;
    }

    @Override
    public String getURLPattern() {
        // Placeholder names must equal the parameter names built by createTemplateURL.
        return "scp://{Login}@{Host}[:{Port}]/{File}[?us={UserSubstit.}]"
                + "[?nu={NewUser}][?pwd={NeedPasswd}][?sim={SimuLogin}]";
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {
        login = logURL.getParameter("Login").getValue().toString();
        host = logURL.getParameter("Host").getValue().toString();
        filePath = logURL.getParameter("File").getValue().toString();
        Object p = logURL.getParameter("Port").getValue();
        if (p != null) {
            port = ((Integer) p).intValue();
        }
        substitution = new SudoSettings();
        SFTPFileManager.parseUserSubstitution(logURL, substitution);
        currentURL = url;
    }

    /**
     * Connects (once for a reused manager) and starts the copy of the file: "scp -p -f", through
     * sudo when a user substitution is set. Reads the time and size headers; the content follows.
     */
    @Override
    public LogFileInfo prepareForReading() throws Exception {
        if (session == null || !session.isConnected()) {
            session = SshSupport.openSession(login, host, port, "scp", SCPFileManager.class);
        }
        channel = (ChannelExec) session.openChannel("exec");
        String command = buildCommand();
        channel.setCommand(command);
        out = channel.getOutputStream();
        in = channel.getInputStream();
        channel.connect();
        if (substitution.promptPassword && substitution.mode != SudoMode.NONE) {
            UserInfo userInfo = session.getUserInfo();
            if (userInfo.promptPassword("Please enter " + login + " password in order to process sudo:")) {
                out.write((userInfo.getPassword() + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            String header = readHeader(command);
            if (header.startsWith("T")) {
                // "T<mtime> 0 <atime> 0"
                lastModified = Long.parseLong(header.substring(1).split(" ")[0]) * 1000L;
                header = readHeader(command);
            }
            // "C<mode> <size> <name>"
            String[] fields = header.split(" ", 3);
            if (!header.startsWith("C") || fields.length < 3) {
                throw new IOException("Unexpected SCP answer: " + header);
            }
            size = Long.parseLong(fields[1]);
        } catch (Exception e) {
            releaseResources(false);
            throw e;
        }
        out.write(0);
        out.flush();
        lineReader = null;
        LogFileInfo info = new LogFileInfo();
        info.setFileSize(size);
        info.setFileDate(lastModified);
        return info;
    }

    /** @return the command copying the file to us, prefixed by sudo (or sudo su) if set. */
    private String buildCommand() {
        String scp = "scp -p -f " + quote(filePath);
        String sudo = "sudo " + (substitution.promptPassword ? "-S " : "-n ");
        if (substitution.mode == SudoMode.SUDO) {
            return sudo + (substitution.loginShell ? "-i " : "") + "-u " + substitution.sudoUser + " " + scp;
        } else if (substitution.mode == SudoMode.SUDO_SU) {
            return sudo + "su " + (substitution.loginShell ? "- " : "") + substitution.sudoUser + " -c " + quote(scp);
        }
        return scp;
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Acknowledges the previous message, then reads the next header line of the copy.
     * @throws IOException with the server's message when it reports an error
     */
    private String readHeader(String command) throws IOException {
        out.write(0);
        out.flush();
        int first = in.read();
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        if (first == 1 || first == 2 || first < 0) {
            throw new IOException("SCP copy of \"" + filePath + "\" failed (command: " + command + "):\n"
                    + ((first < 0) ? "connection closed" : line.toString()));
        }
        return (char) first + line.toString();
    }

    @Override
    public String readLine() throws Exception {
        if (lineReader == null) {
            // The content: size bytes, then a status byte this manager doesn't read
            InputStream content = new FilterInputStream(in) {
                private long left = size;

                @Override
                public int read() throws IOException {
                    return (left-- > 0) ? super.read() : -1;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (left <= 0) {
                        return -1;
                    }
                    int n = super.read(b, off, (int) Math.min(len, left));
                    left -= Math.max(n, 0);
                    return n;
                }
            };
            lineReader = new BufferedLineReader(new InputStreamReader(getDecompressedStream(filePath, content),
                    getEncoding()), 16384, 0);
        }
        return lineReader.readLine();
    }

    /** Ends the copy; the session stays open when the manager is reused. */
    @Override
    public void releaseResources(boolean reuseManager) {
        if (channel != null) {
            channel.disconnect();
            channel = null;
        }
        lineReader = null;
        if (!reuseManager && session != null) {
            session.disconnect();
            session = null;
        }
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    /** @return the date sent with the last copy (0 before the first) */
    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        return lastModified;
    }

    /** @return the size sent with the last copy (-1 before the first) */
    @Override
    public long getCurrentFileSize() throws Exception {
        return size;
    }
}
