package unnamed;

/**
 * The parser chosen in the start-up wizard.
 */
final class WizardParserSettings {

    /**
     * Name of the chosen parser, or null.
     */
    String parserName = null;
}
