/*
 * A plain holder of a log file's display settings, with defaults of length 25, disabled and
 * hidden. toString joins every field with "/:/" and ends with "<END>"; the defaults give "/:/
 * /:/25/:/false/:/false/:/ /:/ /:/<END>" without the spaces.
 */
package com.tortaria.logmx.business;

public final class LogFileConfig
{
    public String name = "";
    public String filePath = "";
    public int maxLength = 25;
    public boolean enabled = false;
    public boolean visible = false;
    public String encoding = "";
    public String separator = "";

    public final String toString()
    {
        return new StringBuilder().append(name)
                .append("/:/")
                .append(filePath)
                .append("/:/")
                .append(maxLength)
                .append("/:/")
                .append(enabled)
                .append("/:/")
                .append(visible)
                .append("/:/")
                .append(encoding)
                .append("/:/")
                .append(separator)
                .append("/:/")
                .append("<END>")
                .toString();
    }

}
