package unnamed;

import java.util.Locale;

/**
 * Describes a log file parser: its name, its pattern and its locale. Each kind of parser (Java
 * class, Log4j pattern, simple pattern, regular expression) has its own subclass.
 */
public abstract class ParserDescriptor {

    /** Type of a parser implemented by a Java class. */
    public static final int TYPE_CLASS = 0;

    /** Type of a parser built from a Log4j pattern. */
    public static final int TYPE_LOG4J = 1;

    /** Type of a parser built from a simple pattern. */
    public static final int TYPE_SIMPLE = 2;

    /** Type of a parser built from a regular expression. */
    public static final int TYPE_REGEX = 3;

    private String name = null;
    private String pattern = null;
    private Locale locale = null;

    protected ParserDescriptor(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }

    /** @return one of the TYPE_ constants */
    public abstract int getType();

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPattern() {
        return pattern;
    }

    public final Locale getLocale() {
        return locale;
    }

}
