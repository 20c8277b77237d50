package unnamed;

import java.util.Locale;

/**
 * Describes a parser built from a regular expression.
 */
public final class RegexParserDescriptor extends ParserDescriptor {

    public RegexParserDescriptor(String pattern, Locale locale) {
        super(pattern, locale);
    }

    @Override
    public final int getType() {
        return TYPE_REGEX;
    }
}
