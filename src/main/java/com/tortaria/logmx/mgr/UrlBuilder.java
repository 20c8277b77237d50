package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between a manager's URL text and its {@link LogURL} parameters, following the
 * manager's URL pattern: parameter names between braces (e.g. "sftp://{Login}@{Host}:{File}")
 * and optional parts between brackets (e.g. "[?f={Files filter}]"). Values are written as they
 * are, without escapes. An optional part is written only when one of its parameters is set to a
 * value other than its default; when a URL lacks that part, its parameters get their default.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Sets the parameters of logURL to the values found in url, read with the given pattern.
     * Text is converted to the parameter type (INTEGER to Integer, BOOLEAN to Boolean, others
     * String); names of the pattern that logURL lacks are skipped. Nothing is set when url does
     * not match.
     * @return true if url matches the pattern
     */
    public static boolean populate(LogURL logURL, String pattern, String url) {
        List<String> names = new ArrayList<String>();
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '{' || c == '[' || c == ']') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
            }
            if (c == '{') {
                int end = pattern.indexOf('}', i);
                String name = pattern.substring(i + 1, end);
                names.add(name);
                LogURLParameter param = logURL.getParameter(name);
                // Integers are read as digits only, so a text part after them is not taken in
                regex.append((param != null && param.getType() == LogURLParameterType.INTEGER)
                        ? "(-?\\d*)" : "(.*?)");
                i = end + 1;
                continue;
            }
            if (c == '[') {
                regex.append("(?:");
            } else if (c == ']') {
                regex.append(")?");
            } else {
                literal.append(c);
            }
            i++;
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }

        Matcher m = Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(url);
        if (!m.matches()) {
            return false;
        }
        for (int k = 0; k < names.size(); k++) {
            LogURLParameter param = logURL.getParameter(names.get(k));
            if (param == null) {
                continue;
            }
            String text = m.group(k + 1);
            param.setValue((text == null) ? param.getDefaultValue() : toValue(param, text));
        }
        return true;
    }

    /**
     * Builds the URL text from the pattern and the values of the parameters of logURL. A null
     * value outside an optional part is written as nothing.
     */
    public static String build(String pattern, LogURL logURL) {
        StringBuilder url = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '{') {
                int end = pattern.indexOf('}', i);
                Object value = getValue(logURL, pattern.substring(i + 1, end));
                if (value != null) {
                    url.append(value);
                }
                i = end + 1;
            } else if (c == '[') {
                int end = pattern.indexOf(']', i);
                String part = pattern.substring(i + 1, end);
                if (isSet(part, logURL)) {
                    url.append(build(part, logURL));
                }
                i = end + 1;
            } else {
                url.append(c);
                i++;
            }
        }
        return url.toString();
    }

    /**
     * Tells whether a parameter named in the pattern part has a value other than its default.
     */
    private static boolean isSet(String part, LogURL logURL) {
        int start = part.indexOf('{');
        while (start >= 0) {
            int end = part.indexOf('}', start);
            LogURLParameter param = logURL.getParameter(part.substring(start + 1, end));
            if (param != null && param.getValue() != null
                    && !param.getValue().equals(param.getDefaultValue())) {
                return true;
            }
            start = part.indexOf('{', end);
        }
        return false;
    }

    /**
     * Returns the value of the parameter of that name, or null when logURL has no such parameter.
     */
    private static Object getValue(LogURL logURL, String name) {
        LogURLParameter param = logURL.getParameter(name);
        return (param == null) ? null : param.getValue();
    }

    /**
     * Converts URL text to a value of the parameter type; empty text gives a null Integer.
     */
    private static Object toValue(LogURLParameter param, String text) {
        if (param.getType() == LogURLParameterType.INTEGER) {
            return (text.length() == 0) ? null : Integer.valueOf(text);
        }
        if (param.getType() == LogURLParameterType.BOOLEAN) {
            return Boolean.valueOf(text);
        }
        return text;
    }
}
