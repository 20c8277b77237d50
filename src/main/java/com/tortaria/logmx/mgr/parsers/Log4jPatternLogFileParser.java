package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.mgr.LogFileParser;

import unnamed.Log4jParserDescriptor;

/**
 * Parser of the files written with a Log4j pattern layout, built from a Log4j pattern parser
 * descriptor.
 */
public class Log4jPatternLogFileParser extends LogFileParser {

    /** The descriptor this parser was created from. */
    private final Log4jParserDescriptor descriptor;

    public Log4jPatternLogFileParser(Log4jParserDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public void parseLine(String line) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
