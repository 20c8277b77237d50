package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.mgr.LogFileParser;

/**
 * Built-in parser of the files written by the Log4j 2 JSON layout.
 */
public class Log4j2JSONLogFileParser extends LogFileParser {

    @Override
    public void parseLine(String line) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
