package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileUtils;
import com.tortaria.logmx.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.BufferedLineReader;
import unnamed.ErrorContext;

/**
 * Manager of a file on the local file system (protocol "file", also used for paths without
 * protocol).
 */
public class LocalFileManager extends LogFileManager {

    /** URL given to init. */
    private String currentURL = null;

    /** Template URL: the path of the file. */
    private static LogURL templateLogURL = null;

    /** The file read. */
    private File file = null;

    /** The stream on the file, and the reader of its lines; null while no stream is open. */
    private InputStream stream = null;
    private BufferedLineReader lineReader = null;

    /** Offset in the file of the next line the reader gives. */
    private long offset = 0L;

    @Override
    public String getName() {
        return "Local file manager";
    }

    @Override
    public String getProtocolName() {
        return "file";
    }

    @Override
    public LogURL getTemplateLogURL() {
        if (templateLogURL == null) {
            templateLogURL = new LogURL();
            templateLogURL.addParameter(new LogURLParameter("File", LogURLParameterType.FILEPATH));
        }
        return templateLogURL;
    }

    /**
     * A path, with or without "file://" before it: "/var/log/app.log" and
     * "file:///var/log/app.log" name the same file. URLs are built without the prefix.
     */
    @Override
    public String getURLPattern() {
        return "[file://]{File}";
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {
        Object path = logURL.getParameter("File").getValue();
        if (path == null || path.toString().length() == 0) {
            throw new Exception("No file path in URL \"" + url + "\"");
        }
        this.file = new File(path.toString());
        this.currentURL = url;
    }

    @Override
    public LogFileInfo prepareForReading() throws Exception {
        if (!this.file.isFile()) {
            throw new FileNotFoundException("File not found: " + this.file.getAbsolutePath());
        }
        return getCurrentFileInfo();
    }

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
            FileInputStream in = new FileInputStream(this.file);
            in.getChannel().position(startOffset);
            this.stream = getDecompressedStream(this.file.getPath(), in);
            this.lineReader = new BufferedLineReader(new InputStreamReader(this.stream, getEncoding()),
                    16384, startOffset);
            this.offset = startOffset;
        }
    }

    /**
     * Closes the stream on the file, if open.
     */
    private void closeStream() {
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

    @Override
    public String readLine() throws Exception {
        if (this.lineReader == null) {
            openStream(0L);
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
     * Read through a stream of its own, uncompressed like the lines, so the reading goes on.
     */
    @Override
    public byte[] readFileHeader(int nbBytes) throws Exception {
        try (InputStream in = getDecompressedStream(this.file.getPath(), new FileInputStream(this.file))) {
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
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        return this.file.lastModified();
    }

    @Override
    public long getCurrentFileSize() throws Exception {
        if (!this.file.exists()) {
            throw new FileNotFoundException(this.file.getPath() + " (No such file or directory)");
        }
        return this.file.length();
    }

    @Override
    public boolean deleteFile() {
        synchronized (READ_MUTEX) {
            closeStream();
            if (this.file.delete()) {
                return true;
            }
        }
        AppLog.showError("Unable to delete file \"" + this.file.getAbsolutePath() + "\".\n"
                + "Please check that no process owns this file.", ErrorContext.getMainFrame());
        return false;
    }

    @Override
    public boolean flushFile() {
        synchronized (READ_MUTEX) {
            closeStream();
            return LogFileUtils.flushFile(this.file);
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

    @Override
    public boolean supportFileDelete() {
        return true;
    }

    @Override
    public boolean supportFileFlush() {
        return true;
    }
}
