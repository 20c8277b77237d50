package unnamed;

import java.util.Locale;

/**
 * Describes a parser built from a simple pattern.
 */
public final class SimpleParserDescriptor extends ParserDescriptor {

    public SimpleParserDescriptor(String pattern, Locale locale) {
        super(pattern, locale);
    }

    @Override
    public final int getType() {
        return TYPE_SIMPLE;
    }
}
