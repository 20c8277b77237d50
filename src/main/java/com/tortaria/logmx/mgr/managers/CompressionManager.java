package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.util.MultiMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The compression methods (zip, gzip, ...) that compressed log files are uncompressed with before
 * parsing, by file extension.
 */
public final class CompressionManager {

    /** Method of the gzip files: one compressed file. */
    private static final String GZIP = "gzip";

    /** Method of the zip archives: the log is the first file of the archive. */
    private static final String ZIP = "zip";

    /**
     * The supported compression methods by file extension (without the dot): each extension maps to
     * the names of the methods used for it.
     */
    public static final MultiMap<String, String> methods = new MultiMap<String, String>();

    static {
        methods.put("gz", GZIP);
        methods.put("gzip", GZIP);
        methods.put("zip", ZIP);
    }

    private CompressionManager() {
    }

    /**
     * @param filePath the path of a file
     * @return the compression method its extension tells, or null if it is not compressed
     */
    public static String getMethod(String filePath) {
        String name = filePath.substring(Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        List<String> names = (dot < 0) ? null : methods.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return (names == null) ? null : names.get(0);
    }

    /**
     * Uncompresses a stream with the method its file extension tells.
     * @param filePath the path of the file, whose extension tells the compression
     * @param stream the stream on the file
     * @return the uncompressed stream, or the stream itself if the file is not compressed
     */
    public static InputStream uncompress(String filePath, InputStream stream) throws IOException {
        String method = getMethod(filePath);
        if (GZIP.equals(method)) {
            return new GZIPInputStream(stream, 65536);
        }
        if (ZIP.equals(method)) {
            ZipInputStream zip = new ZipInputStream(stream);
            ZipEntry entry = zip.getNextEntry();
            while (entry != null && entry.isDirectory()) {
                entry = zip.getNextEntry();
            }
            return zip;
        }
        return stream;
    }
}
