package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.mgr.LogFileParser;

/**
 * Built-in parser of the files of exported entries (written by the export of displayed entries).
 */
public class LogMXExportLogFileParser extends LogFileParser {

    @Override
    public void parseLine(String line) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
