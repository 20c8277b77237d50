package unnamed;

/**
 * The choices made in the start-up wizard ({@link StartupWizard}).
 */
final class WizardModel {

    private final WizardParserSettings parserSettings = new WizardParserSettings();

    /**
     * @return the parser choice
     */
    WizardParserSettings getParserSettings() {
        return this.parserSettings;
    }
}
