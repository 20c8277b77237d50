package com.tortaria.logmx.mgr;

/**
 * A line read at an offset for auto-refresh ({@link LogFileManager#readLineAtOffset(long)}): its
 * text, and whether it ended at the end of the file without a line terminator (it may still be
 * half-written).
 */
public class AutoRefreshLineInfo {

    /** The text of the line, or null at end of file. */
    public final String lineText;

    /** True when the line ended at the end of the file instead of at a line terminator. */
    public final boolean endOfFileReached;

    /**
     * @param lineText the text of the line, or null at end of file
     * @param lineComplete true when the line ended with a line terminator
     */
    public AutoRefreshLineInfo(String lineText, boolean lineComplete) {
        this.lineText = lineText;
        this.endOfFileReached = !lineComplete;
    }
}
