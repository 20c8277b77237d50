package com.tortaria.logmx.business;

/**
 * The types of a {@link LogURLParameter}: they decide which values it accepts and how the open
 * dialog prompts for it.
 */
public enum LogURLParameterType {
    /** Free text */
    STRING,
    /** An Integer */
    INTEGER,
    /** A Boolean */
    BOOLEAN,
    /** One of the parameter's possible values */
    ENUM,
    /** A host name */
    HOST,
    /** A login */
    LOGIN,
    /** A password */
    PASSWORD,
    /** A file path on the source the manager reads */
    FILEPATH,
    /** A local directory */
    LOCAL_DIRECTORY;
}
