package com.tortaria.logmx;

/**
 * What to do with a file dropped on the main window (Files options page).
 */
public enum OpenFileAction {
    /** Ask the user what to do. */
    ASK,
    /** Open the file in a new tab. */
    NEW_TAB,
    /** Merge the file with the current file. */
    MERGE
}
