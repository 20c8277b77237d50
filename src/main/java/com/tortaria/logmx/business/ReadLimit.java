package com.tortaria.logmx.business;

/**
 * Preference "detect characters set".
 */
public enum ReadLimit
{
    /** First bytes only = encoding with BOM. */
    BOM_ONLY,

    /** Charset detection in the first 1MB of the file. */
    FIRST_1_MB,

    /** Charset detection in the first 10MB of the file. */
    FIRST_10_MB,

    /** Stream the whole file to find the right charset. */
    FULL_FILE
}
