package com.tortaria.logmx.mgr;

/**
 * The parser of a manager that extracts whole entries itself (supportLogEntriesExtraction): the
 * loader gives it each entry the manager reads (addEntry) instead of lines. It is not a user
 * parser.
 */
public abstract class LogEntriesInfoProvider extends LogFileParser {
}
