/*
 * Holds how a file's character set is chosen: a mode, an optional specific charset name and how
 * far to read when detecting. It converts to and from two text forms: toString and parse use a
 * "mode//name//limit" string, while toJson and load use a JSON object keyed "et", "e" and "s".
 * copy and clone build a new object holding the same three references, and equals compares all
 * three. DEFAULT is one shared instance whose public fields any holder can assign.
 */
package com.tortaria.logmx.business;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tortaria.logmx.util.ExceptionFormatter;

import org.json.JSONObject;
import unnamed.Exportable;

/**
 * Object that defines a file's encoding.
 */
public final class EncodingSettings implements Exportable
{
    public EncodingMode encoding = null;
    public String specificName = null;
    public ReadLimit readLimit = null;

    /**
     * Default settings for opening a file.
     */
    public static final EncodingSettings DEFAULT = new EncodingSettings(EncodingMode.DEFAULT_ENCODING, null, ReadLimit.BOM_ONLY);

    public EncodingSettings()
    {
    }

    private EncodingSettings(EncodingMode e, String name, ReadLimit limit)
    {
        encoding = e;
        specificName = name;
        readLimit = limit;
    }

    /**
     * The groups are greedy, so extra separators stay in the first group: "A//b//c//D" gives
     * "A//b", "c" and "D".
     */
    private static final Pattern SETTINGS_PATTERN = Pattern.compile("^(.*)//(.*)//(.*)$");

    /**
     * Returns a textual representation of these settings.
     */
    public final String toString()
    {
        // A null part is written as "null"; DEFAULT gives "DEFAULT_ENCODING//null//BOM_ONLY".
        return encoding + "//" + specificName + "//" + readLimit;
    }

    /**
     * @param value
     *            As returned by toString()
     * @return New settings, or null if syntax does not match.
     */
    public static final EncodingSettings parse(String value)
    {
        Matcher matcher;
        // Text without two "//" separators does not match and yields null.
        if (!(matcher = SETTINGS_PATTERN.matcher(value)).matches())
        {
            return null;
        }
        EncodingSettings result = new EncodingSettings();
        try
        {
            result.encoding = EncodingMode.valueOf(matcher.group(1));
        }
        catch (IllegalArgumentException iae)
        {
            // Unknown value: fall back to the default encoding
            result.encoding = EncodingMode.DEFAULT_ENCODING;
        }
        // Kept verbatim, so it may be empty.
        result.specificName = matcher.group(2);
        try
        {
            // With DEFAULT's string, "null" is no ReadLimit constant, so valueOf throws; the mode
            // is not AUTO_DETECT, so readLimit stays null.
            result.readLimit = ReadLimit.valueOf(matcher.group(3));
        }
        catch (IllegalArgumentException iae)
        {
            // No limit required when not trying to detect the encoding
            if (result.encoding == EncodingMode.AUTO_DETECT)
            {
                result.readLimit = ReadLimit.BOM_ONLY;
            }
        }
        return result;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject bag = new JSONObject();
        bag.put("et", encoding);
        bag.put("e", specificName);
        bag.put("s", readLimit);
        return bag;
    }

    /**
     * Creates settings from a data bag.
     */
    public static EncodingSettings load(JSONObject bag)
    {
        String enc = bag.getString("et");
        // Unlike parse, an unknown name here is not caught, and valueOf throws
        // IllegalArgumentException.
        EncodingMode encoding = enc == null ? null : EncodingMode.valueOf(enc);
        String specificName = bag.getString("e");
        enc = bag.getString("s");
        ReadLimit readLimit = enc == null ? null : ReadLimit.valueOf(enc);
        return new EncodingSettings(encoding, specificName, readLimit);
    }

    public final EncodingSettings copy()
    {
        return new EncodingSettings(encoding, specificName, readLimit);
    }

    public final boolean equals(Object other)
    {
        if (other == null || !(other instanceof EncodingSettings))
        {
            return false;
        }
        EncodingSettings o = (EncodingSettings) other;
        // Names go through ExceptionFormatter.areEqual; mode and limit are enum constants, so
        // identity comparison is enough.
        if (!ExceptionFormatter.areEqual(this.specificName, o.specificName)
                || this.encoding != o.encoding
                || this.readLimit != o.readLimit)
        {
            return false;
        }
        return true;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // Delegates to copy, so Object.clone and Cloneable are never involved.
        return this.copy();
    }
}
