package com.tortaria.logmx.util.gui;

/**
 * Kind of a {@link MessageDialog}, which sets its icon.
 */
public enum MessageType {
    INFORMATION,
    QUESTION,
    WARNING,
    ERROR
}
