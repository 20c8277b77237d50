package unnamed;

/**
 * The dialog that hosts the {@link WizardPanel} pages of the "open from a manager" wizard; each
 * page reports its state (valid, several URLs) to it and asks it to proceed.
 */
public class WizardDialog {
}
