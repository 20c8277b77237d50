package com.tortaria.logmx.util.gui;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Editable combo box of known host names.
 */
public class HostComboBox extends JComboBox<String> {

    private static final long serialVersionUID = 1L;

    /**
     * @param hosts the host names to offer
     */
    public HostComboBox(final String[] hosts) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return the text field in which the host is typed */
    public JTextField getEditorField() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Replaces the offered host names, keeping the typed text.
     *
     * @param hosts the host names to offer
     */
    public void setItems(final String[] hosts) {
        throw new UnsupportedOperationException("unwritten");
    }
}
