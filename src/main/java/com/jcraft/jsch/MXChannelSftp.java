package com.jcraft.jsch;

/**
 * The SFTP channel of the project: a JSch SFTP channel that can also be started through a sudo'ed
 * "sftp-server" process instead of the server's own SFTP subsystem. It lives in the JSch package to
 * reach the channel's package-private members.
 */
public class MXChannelSftp extends ChannelSftp {

    /**
     * Connects the channel by running the given command (a sudo command starting "sftp-server")
     * instead of requesting the SFTP subsystem; the password, when not null, is written to the
     * command's standard input for sudo.
     */
    public void a(String command, String password) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
