package com.tortaria.logmx.util.gui;

import javax.swing.JTextField;

/**
 * Text field that accepts only an integer within bounds.
 */
public class IntegerField extends JTextField {

    private static final long serialVersionUID = 1L;

    /** Smallest value accepted. */
    private final int minValue;

    /** Largest number of digits accepted. */
    private final int maxDigits;

    /** Whether a minus sign is accepted. */
    private final boolean negativeAllowed;

    /** Whether the field selects its whole text when it gets the focus. */
    private final boolean selectAllOnFocus;

    /** Whether the field may be left empty (no value). */
    private final boolean emptyAllowed;

    /** Whether an invalid value is shown by the background colour. */
    private final boolean invalidShown;

    /** Whether digits are grouped by thousands. */
    private final boolean grouped;

    /** Largest value accepted, or <code>null</code> for no bound. */
    private final Integer maxValue;

    /**
     * @param minValue smallest value accepted
     * @param maxDigits largest number of digits accepted (also the number of columns)
     * @param negativeAllowed whether a minus sign is accepted
     * @param selectAllOnFocus whether the whole text is selected on focus
     * @param emptyAllowed whether the field may be left empty
     * @param invalidShown whether an invalid value is shown by the background colour
     * @param grouped whether digits are grouped by thousands
     * @param maxValue largest value accepted, or <code>null</code> for no bound
     */
    public IntegerField(final int minValue, final int maxDigits, final boolean negativeAllowed,
            final boolean selectAllOnFocus, final boolean emptyAllowed, final boolean invalidShown,
            final boolean grouped, final Integer maxValue) {
        this.minValue = minValue;
        this.maxDigits = maxDigits;
        this.negativeAllowed = negativeAllowed;
        this.selectAllOnFocus = selectAllOnFocus;
        this.emptyAllowed = emptyAllowed;
        this.invalidShown = invalidShown;
        this.grouped = grouped;
        this.maxValue = maxValue;
    }

    /** @return the value typed, or <code>null</code> when the field is empty */
    public Integer getValue() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return the value typed */
    public int getIntValue() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param value the value to show, or <code>null</code> to empty the field
     */
    public void setValue(final Integer value) {
        throw new UnsupportedOperationException("unwritten");
    }
}
