package com.lightyosft.logmx.gotosource.business;

/**
 * A source code location parsed from a stack trace line: the fully qualified method, the source
 * file name and the line number (-1 when unknown), as sent to the IDE plug-ins.
 */
public class SourceLocation {

    /** Fully qualified method, e.g. "a.B.m". */
    private final String fullyQualifiedMethod;

    /** Source file name, e.g. "B.java"; empty when the stack line gives none. */
    private final String fileName;

    /** Line number, or -1 when unknown. */
    private final int lineNumber;

    public SourceLocation(final String fullyQualifiedMethod, final String fileName,
                          final int lineNumber) {
        this.fullyQualifiedMethod = fullyQualifiedMethod;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }

    public String getFullyQualifiedMethod() {
        return fullyQualifiedMethod;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
