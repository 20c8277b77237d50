package unnamed;

import java.util.Locale;

/**
 * Describes a parser built from a Log4j conversion pattern.
 */
public final class Log4jParserDescriptor extends ParserDescriptor {

    public Log4jParserDescriptor(String pattern, Locale locale) {
        super(pattern, locale);
    }

    @Override
    public final int getType() {
        return TYPE_LOG4J;
    }
}
