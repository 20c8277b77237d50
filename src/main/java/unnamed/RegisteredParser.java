package unnamed;

import java.util.Locale;
import java.util.Objects;

import com.tortaria.logmx.ConfigValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser registered in the preferences (AppConfig.registeredParsers): its descriptor and
 * whether it is enabled.
 */
public final class RegisteredParser implements ExportItem {

    /** Separates the fields of the stored form. */
    private static final String SEPARATOR = "/:/";

    /** The parser description. */
    public ParserDescriptor descriptor = null;

    /** Disabled parsers are skipped when a file is opened. */
    private boolean enabled = true;

    public RegisteredParser(ParserDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public final ParserDescriptor getDescriptor() {
        return descriptor;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param value as written by {@link #toString()}, or a bare parser class name (as in
     *        AppConfig's parser table: an enabled, unnamed Java class parser with the default
     *        locale). A class is never loaded here, so a parser whose class is not on the class
     *        path yet still loads.
     * @return the parser, or null if the text is invalid
     */
    public static RegisteredParser fromString(String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        if (value.indexOf(SEPARATOR) < 0) {
            return new RegisteredParser(new ClassParserDescriptor(value, Locale.getDefault()));
        }
        String[] parts = value.split(SEPARATOR, 5);
        if (parts.length != 5) {
            return null;
        }
        int type;
        try {
            type = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        Locale locale = parts[2].length() == 0 ? null : ConfigValues.parseLocale(parts[2]);
        ParserDescriptor descriptor = createDescriptor(type, parts[4], locale);
        if (descriptor == null) {
            return null;
        }
        descriptor.setName(parts[3].length() == 0 ? null : parts[3]);
        RegisteredParser parser = new RegisteredParser(descriptor);
        parser.setEnabled("1".equals(parts[0]));
        return parser;
    }

    /**
     * Reads a parser written by {@link #toJson()}.
     *
     * @param data the JSON object
     * @param logmxVersion encoded version of LogMX that exported it (every version that is
     *        imported wrote the same keys, so it is not read)
     * @throws JSONException when a key is missing or the type is unknown
     */
    public static RegisteredParser fromJson(JSONObject data, int logmxVersion) {
        int type = data.getInt("type");
        String locale = data.optString("locale", null);
        String source = type == ParserDescriptor.TYPE_CLASS ? data.getString("className") : data.getString("pattern");
        ParserDescriptor descriptor = createDescriptor(type, source,
                locale == null ? null : ConfigValues.parseLocale(locale));
        if (descriptor == null) {
            throw new JSONException("Unknown parser type " + type);
        }
        descriptor.setName(data.optString("name", null));
        RegisteredParser parser = new RegisteredParser(descriptor);
        parser.setEnabled(data.getBoolean("enabled"));
        return parser;
    }

    /**
     * The type, name, enabled flag and locale, and "className" for a Java class parser or
     * "pattern" for the others.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject data = new JSONObject();
        data.put("type", descriptor.getType());
        data.put("name", descriptor.getName());
        data.put("enabled", enabled);
        if (descriptor.getLocale() != null) {
            data.put("locale", ConfigValues.formatLocale(descriptor.getLocale()));
        }
        data.put(descriptor.getType() == ParserDescriptor.TYPE_CLASS ? "className" : "pattern", source());
        return data;
    }

    /** The same key for parsers that are {@link #equals(Object) equal}: type and class or pattern. */
    @Override
    public final String getKey() {
        return descriptor.getType() + ":" + source();
    }

    @Override
    public final String getDescription() {
        return descriptor.getName() + " [" + source() + "]";
    }

    /**
     * Two registered parsers are equal when they describe the same parser: the same type, and
     * the same class (Java class parsers) or pattern (the others). Name, locale and enabled flag
     * do not count.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof RegisteredParser)) {
            return false;
        }
        RegisteredParser o = (RegisteredParser) other;
        return descriptor.getType() == o.descriptor.getType() && Objects.equals(source(), o.source());
    }

    @Override
    public final int hashCode() {
        return getKey().hashCode();
    }

    /**
     * The stored form read by {@link #fromString(String)}: enabled ("1" or "0"), type (a
     * ParserDescriptor TYPE_ constant), locale (as ConfigValues.formatLocale writes it), name,
     * then the class name or pattern, joined by "/:/", e.g.
     * "1/:/1/:/en_US/:/My Log4j parser/:/%d [%t] %p %c - %m%n". A null locale, name or pattern
     * is written empty. The pattern comes last, so it may itself hold "/:/".
     */
    @Override
    public final String toString() {
        String name = descriptor.getName();
        String source = source();
        return (enabled ? "1" : "0") + SEPARATOR + descriptor.getType() + SEPARATOR
                + ConfigValues.formatLocale(descriptor.getLocale()) + SEPARATOR + (name == null ? "" : name)
                + SEPARATOR + (source == null ? "" : source);
    }

    /** The class name of a Java class parser, the pattern of the others. */
    private String source() {
        if (descriptor instanceof ClassParserDescriptor) {
            return ((ClassParserDescriptor) descriptor).getClassName();
        }
        return descriptor.getPattern();
    }

    /**
     * @param type a ParserDescriptor TYPE_ constant
     * @param source the class name (TYPE_CLASS) or the pattern
     * @param locale the locale of the parser
     * @return the descriptor, or null for an unknown type
     */
    private static ParserDescriptor createDescriptor(int type, String source, Locale locale) {
        switch (type) {
        case ParserDescriptor.TYPE_CLASS:
            return new ClassParserDescriptor(source, locale);
        case ParserDescriptor.TYPE_LOG4J:
            return new Log4jParserDescriptor(source, locale);
        case ParserDescriptor.TYPE_SIMPLE:
            return new SimpleParserDescriptor(source, locale);
        case ParserDescriptor.TYPE_REGEX:
            return new RegexParserDescriptor(source, locale);
        default:
            return null;
        }
    }
}
