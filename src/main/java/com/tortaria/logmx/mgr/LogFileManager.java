package com.tortaria.logmx.mgr;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.mgr.managers.CompressionManager;

import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.GuiLayoutUtils;

/**
 * Abstract base of every manager: a manager tells where the lines (or whole entries) of a log
 * come from (local file, directory, SFTP, FTP, HTTP, SMB, socket, ...). It is configured from a
 * {@link LogURL} built on its template URL, then read line by line (or entry by entry when it
 * supports log entries extraction). Optional features (random access, header reading, file
 * deletion and flush, live stream) are announced by the support* methods.
 */
public abstract class LogFileManager {

    /** Lock held while the stream on the file is (re)opened, deleted or flushed. */
    protected final Object READ_MUTEX = new Object();

    /** Icons of the files of the managers that have none of their own. */
    private static final Icon FILE_ICON = new ImageIcon(GuiLayoutUtils.getResource("gfx_file.png"));
    private static final Icon FILE_ICON_32 = new ImageIcon(GuiLayoutUtils.getResource("gfx_file32.png"));

    /** Name of the charset the lines are decoded with. */
    private String encoding = null;

    // IDENTITY AND URL ======================================

    /**
     * @return the name of this manager, shown to the user
     */
    public abstract String getName();

    /**
     * @return the protocol of the URLs this manager handles (e.g. "file", "sftp", "smb-dir")
     */
    public abstract String getProtocolName();

    /**
     * @return the template URL: the parameters the open dialog prompts for
     */
    public abstract LogURL getTemplateLogURL();

    /**
     * @return the URL pattern, with the parameter names between braces and the optional parts
     *         between brackets (see {@link UrlBuilder})
     */
    public abstract String getURLPattern();

    /**
     * Initializes this manager with the parameters of the given URL.
     * @param logURL the URL parameters
     * @param url the URL as text
     */
    public abstract void init(LogURL logURL, String url) throws Exception;

    /**
     * @return the URL given to init
     */
    public abstract String getCurrentURL();

    /**
     * Built-in managers follow the current specification; a user manager overrides this with the
     * version it was written for.
     * @return the manager specification version this manager complies with
     */
    public ManagerSpecVersion getSpecificationVersion() {
        return ManagerSpecVersion.CURRENT;
    }

    /**
     * @return the file name of the current file, without its directory: the current URL after
     *         its last separator, without its parameters
     */
    public String getShortFilename() {
        String url = getCurrentURL();
        if (url == null) {
            return null;
        }
        String name = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf('\\')) + 1);
        // The parameters of a URL with a protocol follow its path
        int query = name.indexOf('?');
        return (query > 0 && url.contains("://")) ? name.substring(0, query) : name;
    }

    /**
     * @return the icon of the files of this manager
     */
    public Icon getFileTypeIcon() {
        return FILE_ICON;
    }

    /**
     * @return the 32x32 icon of the files of this manager
     */
    public Icon getFileTypeIcon32x32() {
        return FILE_ICON_32;
    }

    // READING ======================================

    /**
     * Opens what reading needs (connection, ...).
     * @return the size and date of the file
     */
    public abstract LogFileInfo prepareForReading() throws Exception;

    /**
     * Starts reading, once prepareForReading is done and the encoding is set. By default nothing
     * is opened here: the manager opens its stream on the first readLine.
     */
    public void startReading() throws Exception {
        // Nothing to open here: such a manager opens its stream on the first readLine
    }

    /**
     * @return the next line, or null at end of file
     */
    public abstract String readLine() throws Exception;

    /**
     * Reads the line starting at the given byte offset (random access, used by auto-refresh).
     * A manager that doesn't support random access throws.
     */
    public AutoRefreshLineInfo readLineAtOffset(long offset) throws Exception {
        throw new Exception("Manager \"" + getName() + "\" doesn't support random access.");
    }

    /**
     * @return the byte offset just past the last line read, -1 if the manager doesn't support
     *         random access
     */
    public long getCurrentOffset() {
        return -1L;
    }

    /**
     * Reads the first bytes of the file (encoding detection, rotation detection).
     * A manager that doesn't support header reading throws.
     * @param nbBytes the number of bytes to read, or -1 for the whole file
     */
    public byte[] readFileHeader(int nbBytes) throws Exception {
        throw new Exception("Manager \"" + getName() + "\" doesn't support file header reading.");
    }

    /**
     * Reads the next entry (managers that support log entries extraction).
     * @return the next entry, or null at end of file (always null for a manager that doesn't
     *         support log entries extraction)
     */
    public ParsedEntry readEntry() throws Exception {
        return null;
    }

    /**
     * @return the provider receiving the entries this manager extracts (managers that support log
     *         entries extraction), null for the others
     */
    public LogEntriesInfoProvider getLogEntriesInfoProvider() {
        return null;
    }

    /**
     * Releases the resources used for reading.
     * @param reuseManager true if this manager will read again (connections may stay open)
     */
    public abstract void releaseResources(boolean reuseManager);

    /**
     * Tells this manager that the encoding set with setEncoding was detected after reading began.
     * By default reading starts again (startReading), so the lines are decoded with it.
     */
    public void newEncodingDetected() {
        try {
            startReading();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read again with encoding " + getEncoding(), e);
        }
    }

    /**
     * Sets the name of the charset the lines are decoded with.
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * @return the name of the charset the lines are decoded with
     */
    protected String getEncoding() {
        return this.encoding;
    }

    /**
     * Returns the given stream uncompressed when the file is compressed and the option to
     * uncompress files is on, else the stream itself.
     * @param filePath the path of the file, whose extension tells the compression
     * @param stream the stream on the file
     */
    protected InputStream getDecompressedStream(String filePath, InputStream stream) throws Exception {
        if (!AppConfig.uncompressFiles) {
            return stream;
        }
        return CompressionManager.uncompress(filePath, stream);
    }

    // FILE STATE ======================================

    /**
     * @return the size and date of the file now
     */
    public LogFileInfo getCurrentFileInfo() throws Exception {
        LogFileInfo info = new LogFileInfo();
        info.setFileSize(getCurrentFileSize());
        info.setFileDate(getCurrentFileLastModifDate());
        return info;
    }

    /**
     * @return the date of last modification of the file, in ms
     */
    public abstract long getCurrentFileLastModifDate() throws Exception;

    /**
     * @return the size of the file, in bytes
     */
    public abstract long getCurrentFileSize() throws Exception;

    /**
     * Deletes the file.
     * @return true if the file was deleted (false for a manager that doesn't support it)
     */
    public boolean deleteFile() {
        return false;
    }

    /**
     * Truncates the file to zero length.
     * @return true if the file was flushed (false for a manager that doesn't support it)
     */
    public boolean flushFile() {
        return false;
    }

    // FEATURES ======================================
    // By default a manager supports none of these; managers that do override the method.

    /**
     * @return true if lines can be read at any offset (readLineAtOffset, getCurrentOffset)
     */
    public boolean supportRandomAccess() {
        return false;
    }

    /**
     * @return true if the first bytes of the file can be read (readFileHeader)
     */
    public boolean supportHeaderReading() {
        return false;
    }

    /**
     * @return true if this manager reads whole entries itself (readEntry) instead of lines
     */
    public boolean supportLogEntriesExtraction() {
        return false;
    }

    /**
     * @return true if the source is a live stream (no size, no offset, no end)
     */
    public boolean isLiveStream() {
        return false;
    }

    /**
     * @return true if the file can be deleted (deleteFile)
     */
    public boolean supportFileDelete() {
        return false;
    }

    /**
     * @return true if the file can be flushed (flushFile)
     */
    public boolean supportFileFlush() {
        return false;
    }
}
