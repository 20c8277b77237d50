package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.mgr.LogFileParser;

/**
 * Built-in parser of UNIX/Linux system logs (syslog).
 */
public class SyslogLogFileParser extends LogFileParser {

    @Override
    public void parseLine(String line) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
