package unnamed;

import java.util.Locale;

/**
 * Describes a parser implemented by a Java class (built-in, or a user class of the parsers
 * directory).
 */
public final class ClassParserDescriptor extends ParserDescriptor {

    private final String className;

    /**
     * @param className fully qualified name of the parser class
     * @param locale the locale of the parser
     */
    public ClassParserDescriptor(String className, Locale locale) {
        super(null, locale);
        this.className = className;
    }

    public final String getClassName() {
        return className;
    }

    @Override
    public final int getType() {
        return TYPE_CLASS;
    }
}
