/*
 * Reads one file of the local file system as a stream. init turns the File parameter into a File.
 * prepareForReading checks that it is a regular file and returns its size and date. openStreamAt
 * opens it at a byte offset. Deleting and flushing are supported: both hold READ_MUTEX and close
 * the current stream first, so this manager no longer holds the file open while it is changed.
 */
package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileUtils;
import com.tortaria.logmx.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.ErrorContext;

/**
 * Manager of a file on the local file system (protocol "file", also used for paths without
 * protocol).
 */
public class LocalFileManager extends StreamFileManager {

    /** URL given to init. */
    private String currentURL = null;

    /** Template URL: the path of the file. */
    private static LogURL templateLogURL = null;

    /** The file read. */
    private File file = null;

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
        // The template is static: it is built on the first call and then shared by every instance.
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
        // A missing or empty File parameter fails here, with the whole URL in the message, instead
        // of failing later at reading.
        if (path == null || path.toString().length() == 0) {
            throw new Exception("No file path in URL \"" + url + "\"");
        }
        this.file = new File(path.toString());
        this.currentURL = url;
    }

    @Override
    public LogFileInfo prepareForReading() throws Exception {
        // isFile is false both for a missing path and for a directory, so either one gives
        // FileNotFoundException.
        if (!this.file.isFile()) {
            throw new FileNotFoundException("File not found: " + this.file.getAbsolutePath());
        }
        return getCurrentFileInfo();
    }

    @Override
    protected InputStream openStreamAt(long startOffset) throws Exception {
        FileInputStream in = new FileInputStream(this.file);
        // A position past the end is allowed and reads then return end of file: offset 1000 on an
        // 800-byte file gives an empty stream.
        in.getChannel().position(startOffset);
        return in;
    }

    @Override
    public String getFilePath() {
        return this.file.getPath();
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        // File.lastModified returns 0 for a missing file instead of throwing, unlike the size
        // below.
        return this.file.lastModified();
    }

    @Override
    public long getCurrentFileSize() throws Exception {
        // File.length returns 0 for a missing file, which would look like an emptied file, so
        // absence is reported here as an error.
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
        // The error dialog is shown after the lock is released, so other readers are not kept
        // waiting while it is open.
        AppLog.showError("Unable to delete file \"" + this.file.getAbsolutePath() + "\".\n"
                + "Please check that no process owns this file.", ErrorContext.getMainFrame());
        return false;
    }

    @Override
    public boolean flushFile() {
        synchronized (READ_MUTEX) {
            closeStream();
            // The result of LogFileUtils.flushFile is returned as is, with no message of its own.
            return LogFileUtils.flushFile(this.file);
        }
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
