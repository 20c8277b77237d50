package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.mgr.LogFileParser;

import unnamed.RegexParserDescriptor;

/**
 * Parser of the files whose entries match a regular expression, built from a Regex parser
 * descriptor.
 */
public class RegexLogFileParser extends LogFileParser {

    /** The descriptor this parser was created from. */
    private final RegexParserDescriptor descriptor;

    public RegexLogFileParser(RegexParserDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public void parseLine(String line) throws Exception {
        throw new UnsupportedOperationException("unwritten");
    }
}
