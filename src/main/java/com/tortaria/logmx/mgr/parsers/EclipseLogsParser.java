package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.mgr.LogFileParser;

/**
 * Built-in parser of Eclipse RCP log files.
 */
public class EclipseLogsParser extends LogFileParser {

    @Override
    public void parseLine(String line) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
