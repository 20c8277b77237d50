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
        super(hosts);
        setEditable(true);
    }

    /** @return the text field in which the host is typed */
    public JTextField getEditorField() {
        return (JTextField) getEditor().getEditorComponent();
    }

    /**
     * Replaces the offered host names, keeping the typed text.
     *
     * @param hosts the host names to offer
     */
    public void setItems(final String[] hosts) {
        final String text = getEditorField().getText();
        removeAllItems();
        for (final String host : hosts) {
            addItem(host);
        }
        getEditorField().setText(text);
    }
}
