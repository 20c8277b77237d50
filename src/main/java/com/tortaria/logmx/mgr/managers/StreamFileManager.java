package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.BufferedLineReader;
import unnamed.Credentials;
import unnamed.EntryInterlacer;

/**
 * Base of the managers that read a file through a stream they can open at any byte offset (local
 * file, FTP, HTTP, SMB): lines are read from that stream with their byte offsets, so these
 * managers support random access and header reading (auto-refresh). One stream is open at a time:
 * the header is read through a stream of its own once the line stream is closed, and the next
 * line read opens the line stream again where it stopped.
 */
public abstract class StreamFileManager extends LogFileManager {

    /** The stream on the file, and the reader of its lines; null while no stream is open. */
    private InputStream stream = null;
    private BufferedLineReader lineReader = null;

    /** Offset in the file of the next line the reader gives. */
    private long offset = 0L;

    /**
     * Opens a stream on the file, starting at the given byte offset (as stored, not uncompressed).
     */
    protected abstract InputStream openStreamAt(long startOffset) throws Exception;

    /**
     * @return the path of the file, whose extension tells its compression
     */
    public abstract String getFilePath();

    @Override
    public void startReading() throws Exception {
        openStream(0L);
    }

    /**
     * (Re)opens the stream on the file at the given offset, and the line reader on it, with the
     * current encoding.
     */
    private void openStream(long startOffset) throws Exception {
        synchronized (READ_MUTEX) {
            closeStream();
            this.stream = getDecompressedStream(getFilePath(), openStreamAt(startOffset));
            this.lineReader = new BufferedLineReader(new InputStreamReader(this.stream, getEncoding()),
                    16384, startOffset);
            this.offset = startOffset;
        }
    }

    /**
     * Closes the stream on the file, if open.
     */
    protected void closeStream() {
        synchronized (READ_MUTEX) {
            if (this.stream != null) {
                try {
                    this.stream.close();
                } catch (IOException e) {
                    // Nothing more to release
                }
            }
            this.stream = null;
            this.lineReader = null;
        }
    }

    @Override
    public String readLine() throws Exception {
        if (this.lineReader == null) {
            openStream(this.offset);
        }
        String line = this.lineReader.readLine();
        this.offset = this.lineReader.getOffset();
        return line;
    }

    /**
     * The stream open at this offset is read on; another offset reopens it there.
     */
    @Override
    public AutoRefreshLineInfo readLineAtOffset(long startOffset) throws Exception {
        if (this.lineReader == null || startOffset != this.offset) {
            openStream(startOffset);
        }
        String line = this.lineReader.readLine();
        this.offset = this.lineReader.getOffset();
        return new AutoRefreshLineInfo(line, this.lineReader.isLineComplete());
    }

    @Override
    public long getCurrentOffset() {
        return this.offset;
    }

    /**
     * Read through a stream of its own, uncompressed like the lines, once the line stream is
     * closed; the next line read opens it again at its offset.
     */
    @Override
    public byte[] readFileHeader(int nbBytes) throws Exception {
        closeStream();
        try (InputStream in = getDecompressedStream(getFilePath(), openStreamAt(0L))) {
            return (nbBytes < 0) ? in.readAllBytes() : in.readNBytes(nbBytes);
        }
    }

    /**
     * The stream is closed even when the manager is reused, so the file is not held open between
     * reads; the next read reopens it.
     */
    @Override
    public void releaseResources(boolean reuseManager) {
        synchronized (READ_MUTEX) {
            closeStream();
            this.offset = 0L;
        }
    }

    @Override
    public boolean supportRandomAccess() {
        return true;
    }

    @Override
    public boolean supportHeaderReading() {
        return true;
    }

    /**
     * @return the credentials of login on host for this manager's protocol: the stored password,
     *         else the one the user types (null password when cancelled)
     */
    protected Credentials getCredentials(String host, String login) {
        return EntryInterlacer.getCredentials(host, login, getProtocolName(), getClass());
    }

    /**
     * @return the password of the credentials (the account finder decodes a stored one), or null
     */
    protected static String getPassword(Credentials credentials) {
        if (credentials == null || credentials.getPassword() == null) {
            return null;
        }
        return new String(credentials.getPassword());
    }

    /**
     * Stores the password typed by the user when asked to remember it, once it was accepted.
     */
    protected static void rememberPassword(Credentials credentials) {
        if (credentials != null && credentials.isRemember() && credentials.getPassword() != null) {
            EntryInterlacer.storePassword(credentials.getHost(), credentials.getUser(), credentials.getProtocol(),
                    credentials.getPassword(), false);
        }
    }
}
