package unnamed;

/**
 * Progress of the task run by a page of the start-up wizard.
 */
final class WizardProgress {

    /**
     * The progress, 0 when the task has not started.
     */
    int value = 0;
}
