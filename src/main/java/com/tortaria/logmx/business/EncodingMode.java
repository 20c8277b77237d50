package com.tortaria.logmx.business;

/**
 * Preference "detect characters set".
 */
public enum EncodingMode
{
    /** Use default encoding. */
    DEFAULT_ENCODING,

    /** Use a specific encoding. */
    SPECIFIC_ENCODING,

    /** Autodetect encoding. */
    AUTO_DETECT;
}
