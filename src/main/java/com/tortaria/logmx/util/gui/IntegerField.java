package com.tortaria.logmx.util.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that accepts only an integer within bounds: typing is limited to digits (a leading
 * minus sign when allowed, grouping separators when grouped) and to the number of digits; a value
 * out of bounds, or an empty field that may not be empty, is shown by the background colour when
 * asked.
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
        setColumns(maxDigits);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DigitsFilter());
        if (selectAllOnFocus) {
            addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(final FocusEvent e) {
                    selectAll();
                }
            });
        }
        if (invalidShown) {
            getDocument().addDocumentListener(GuiUtils.documentListener(this::showValidity));
        }
    }

    /** @return whether the text is a value within bounds, or an allowed empty text */
    private boolean isValueValid() {
        final Integer value = getValue();
        if (value == null) {
            return emptyAllowed && digits(getText()).isEmpty();
        }
        return value >= minValue && (maxValue == null || value <= maxValue);
    }

    /** Sets the background colour after the validity of the text. */
    private void showValidity() {
        setBackground(isValueValid() ? UIManager.getColor("TextField.background") : GuiUtils.invalidColor);
    }

    /** @return the text without its grouping separators (when grouped) and white space */
    private String digits(final String text) {
        String result = text.trim();
        if (grouped) {
            result = result.replaceAll("[^0-9-]", "");
        }
        return result;
    }

    /** Lets a change through only if the new text is an integer of at most {@link #maxDigits} digits. */
    private final class DigitsFilter extends DocumentFilter {

        @Override
        public void insertString(final FilterBypass fb, final int offset, final String text, final AttributeSet attrs)
                throws BadLocationException {
            replace(fb, offset, 0, text, attrs);
        }

        @Override
        public void replace(final FilterBypass fb, final int offset, final int length, final String text,
                final AttributeSet attrs) throws BadLocationException {
            final String old = fb.getDocument().getText(0, fb.getDocument().getLength());
            final String result = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
            final String digits = digits(result);
            final String sign = negativeAllowed ? "-?" : "";
            if (digits.matches(sign + "[0-9]{0," + maxDigits + "}")
                    && (grouped || result.trim().equals(digits))) {
                fb.replace(offset, length, text, attrs);
            }
        }
    }

    /** @return the value typed, or <code>null</code> when the field is empty (or holds only a sign) */
    public Integer getValue() {
        final String text = digits(getText());
        try {
            return text.isEmpty() ? null : Integer.valueOf(text);
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the value typed brought within the bounds accepted, or the smallest value accepted when
     *         the field is empty
     */
    public int getIntValue() {
        final Integer value = getValue();
        final int atLeastMin = (value == null) ? minValue : Math.max(minValue, value);
        return (maxValue == null) ? atLeastMin : Math.min(maxValue, atLeastMin);
    }

    /**
     * @param value the value to show, or <code>null</code> to empty the field
     */
    public void setValue(final Integer value) {
        if (value == null) {
            setText("");
        } else {
            setText(grouped ? NumberFormat.getIntegerInstance().format(value) : value.toString());
        }
    }
}
