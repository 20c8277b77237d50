package unnamed;

import com.tortaria.logmx.business.LogURL;

import javax.swing.JPanel;

/**
 * One page of a {@link WizardDialog}: a form that builds the log URLs to open. Subclasses (one per
 * manager, see {@link ManagerConfigPanel}) build their fields; this base reports their state to the
 * hosting dialog.
 */
public abstract class WizardPanel extends JPanel {

	/** The dialog hosting this page. */
	protected final WizardDialog wizardDialog;

	protected WizardPanel(final WizardDialog wizardDialog) {
		this.wizardDialog = wizardDialog;
	}

	/** @return the URLs to open built from the fields, or null if none. */
	public abstract LogURL[] buildUrls();

	/** @return true if the fields describe more than one file. */
	public abstract boolean hasMultipleUrls();

	/** Fills the fields from the given URL. */
	public abstract void setLogUrl(LogURL logUrl);

	/** Checks the fields and reports the result with {@link #setValid(boolean)}. */
	abstract void validateFields();

	/** Called when the page is shown. */
	public abstract void onShow();

	/** Called when the page is left. */
	public abstract void onLeave();

	/** Gives the focus to the first field of the page. */
	public abstract void focusFirstField();

	/** Tells the hosting dialog whether the fields are valid (enables its OK button). */
	final void setValid(final boolean valid) {
		wizardDialog.setValid(this, valid);
	}

	/** Asks the hosting dialog to go on with the URLs of this page. */
	final void proceed(final boolean open, final boolean keepDialog) {
		wizardDialog.proceed(this, open, keepDialog);
	}

	/** Tells the hosting dialog whether several files are selected. */
	final void setMultipleSelection(final boolean multiple) {
		wizardDialog.setMultipleSelection(this, multiple);
	}
}
