package com.jcraft.jsch;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * The SFTP channel of the project: a JSch SFTP channel that can also be started through a sudo'ed
 * "sftp-server" process instead of the server's own SFTP subsystem. It lives in the JSch package to
 * reach the channel's package-private members.
 */
public class MXChannelSftp extends ChannelSftp {

    /** Command started in place of the SFTP subsystem, or null for the subsystem. */
    private String command = null;

    /** Written, with a line end, to the command's standard input before the SFTP exchange. */
    private String password = null;

    /**
     * What the command wrote to its standard error (sudo's prompts and errors). Once sudo has
     * prompted (a text not ending a line), what it writes next refuses the password ("Sorry, try
     * again." and a new prompt): the SFTP exchange waiting to start is ended.
     */
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream() {
        @Override
        public synchronized void write(byte[] b, int off, int len) {
            boolean prompted = password != null && count > 0 && buf[count - 1] != '\n';
            super.write(b, off, len);
            if (prompted) {
                io.out_close();
            }
        }
    };

    /**
     * Opens a new (not yet connected) channel of this class on the given connected session, as
     * session.openChannel("sftp") does for a stock SFTP channel.
     */
    public static MXChannelSftp open(Session session) throws JSchException {
        MXChannelSftp channel = new MXChannelSftp();
        try {
            // The session keeps its channels in a private list, which dispatches what it receives
            Method addChannel = Session.class.getDeclaredMethod("addChannel", Channel.class);
            addChannel.setAccessible(true);
            if (addChannel.invoke(session, channel) == null) {
                throw new JSchException("session is down");
            }
        } catch (ReflectiveOperationException e) {
            throw new JSchException("Unable to open an SFTP channel: " + e, e);
        }
        channel.init();
        return channel;
    }

    /**
     * Connects the channel by running the given command (a sudo command starting "sftp-server")
     * instead of requesting the SFTP subsystem; the password, when not null, is written to the
     * command's standard input for sudo.
     */
    public void connectWithCommand(String command, String password) throws Exception {
        this.command = command;
        this.password = password;
        setExtOutputStream(errors);
        try {
            connect();
        } catch (JSchException e) {
            String stderr = errors.toString(StandardCharsets.UTF_8.name()).trim();
            throw (stderr.length() == 0) ? e : new JSchException(e.getMessage() + "\n" + stderr, e);
        }
    }

    /**
     * Stands for the session while ChannelSftp.start makes its SFTP subsystem request, on the
     * thread that starts a command: the request is dropped, and taken as granted. Null otherwise.
     */
    private Session requestSink = null;

    private Thread startingThread = null;

    /**
     * Starts the command given to {@link #connectWithCommand(String, String)}, if any, then the SFTP exchange over
     * it: the SFTP subsystem request that ChannelSftp.start makes first goes to
     * {@link #requestSink}, the channel already running the command.
     */
    @Override
    public void start() throws JSchException {
        if (command != null) {
            try {
                RequestExec exec = new RequestExec(Util.str2byte(command));
                exec.setReply(true);
                exec.request(getSession(), this);
                if (password != null) {
                    byte[] line = Util.str2byte(password + "\n");
                    Buffer buffer = new Buffer(rmpsize);
                    Packet packet = new Packet(buffer);
                    packet.reset();
                    buffer.putByte((byte) Session.SSH_MSG_CHANNEL_DATA);
                    buffer.putInt(recipient);
                    buffer.putString(line);
                    getSession().write(packet, this, line.length);
                }
            } catch (JSchException e) {
                throw e;
            } catch (Exception e) {
                throw new JSchException(e.toString(), e);
            }
            startingThread = Thread.currentThread();
            requestSink = new Session(new JSch(), "sftp", "localhost", 22) {
                @Override
                void write(Packet packet) {
                    reply = 1;
                }
            };
        }
        super.start();
        // sudo took the password: what the server writes to standard error now refuses nothing
        password = null;
    }

    /**
     * The session, or once {@link #requestSink} on the thread starting a command (ChannelSftp.start
     * asks it first for its subsystem request, once its pipes are made).
     */
    @Override
    public Session getSession() throws JSchException {
        Session sink = requestSink;
        if (sink != null && Thread.currentThread() == startingThread) {
            requestSink = null;
            // ChannelSftp.start has just made the pipe it reads: a command that already ended
            // (sudo refusing) closed none, and the reading would wait for ever
            if (eof_remote) {
                io.out_close();
            }
            return sink;
        }
        return super.getSession();
    }
}
