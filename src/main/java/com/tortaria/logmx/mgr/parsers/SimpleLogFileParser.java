package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.mgr.LogFileParser;

import unnamed.SimpleParserDescriptor;

/**
 * Parser of the files whose entries follow a simple pattern, built from a Simple parser descriptor.
 */
public class SimpleLogFileParser extends LogFileParser {

    /** The descriptor this parser was created from. */
    private final SimpleParserDescriptor descriptor;

    public SimpleLogFileParser(SimpleParserDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public void parseLine(String line) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
