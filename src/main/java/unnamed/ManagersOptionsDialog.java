/*
 * Modal dialog for editing the refresh delays of local, socket and other managers, the socket
 * buffer and queue sizes, and the number of lines read per AutoRefresh pass, all held in static
 * AppConfig fields. The constructor lays out three titled panels of labelled IntegerFields, an
 * HTML note whose link logs an explanation, and OK and Cancel buttons. showDialog loads the
 * current AppConfig values into the fields and blocks while the modal dialog is shown. After it
 * closes, the parsed field values are written back only if confirmed is true, which
 * OkActionListener sets just before disposing the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.IntegerField;

public final class ManagersOptionsDialog extends JDialog {

    private JButton okButton = null;
    /**
     * All six numeric fields share the same IntegerField settings.
     */
    private IntegerField socketBufferField = new IntegerField (
        1, 10, false, false, false, true, false, null);
    private IntegerField localDelayField = new IntegerField(
        1, 10, false, false, false, true, false, null);
    private IntegerField socketDelayField = new IntegerField (
        1, 10, false, false, false, true, false, null);
    private IntegerField otherDelayField = new IntegerField (
        1, 10, false, false, false, true, false, null);
    private IntegerField queueSizeField = new IntegerField (
        1, 10, false, false, false, true, false, null);
    private IntegerField maxLinesField = new IntegerField (
        1, 10, false, false, false, true, false, null);
    /**
     * Package-visible so OkActionListener can set it; showDialog reads it after the dialog closes.
     */
    boolean confirmed = false;

    /**
     * The true argument makes the dialog modal over the frame; the constructor only builds it, and
     * showDialog loads the values and displays it.
     */
    public ManagersOptionsDialog (MainFrame f) {
        super (f, "Managers options", true);

        // The anchor only serves as a click target: activating it makes NoteHyperlinkListener log
        // an explanation.
        String msg = "Note: Log Managers can always <A href=\"\">force their own delay</A>" +
                     " if they need to.";
        JEditorPane noteHL = new JEditorPane();
        noteHL.setEditorKit (JEditorPane.createEditorKitForContentType("text/html"));
        noteHL.setEditable (false);
        noteHL.setOpaque (false);
        // A fully transparent selection colour keeps selected text in this read-only note from
        // showing a highlight.
        noteHL.setSelectionColor (new Color (0, 0, 0, 0));
        noteHL.setBorder (new EmptyBorder (4, 0, 0, 0));
        Font defaultFont = GuiUtils.getDefaultFont();
        // Without a default font the message is used as is; with one it is wrapped in a DIV with
        // that font's name and a size one point smaller, so a 12 pt font gives 11 pt.
        if (defaultFont != null) {
            msg = 
                "<DIV style=\"font-family:" + defaultFont.getFontName () + "; " +
                           "font-size:" + (defaultFont.getSize ()-1) + "pt" + "\">" +
                msg + "</DIV>";
        }
        noteHL.setText ("<HTML><BODY>" + msg + "</BODY><HTML>");
        // The dialog is passed to the listener, which hands it to AppLog with the message.
        noteHL.addHyperlinkListener (new NoteHyperlinkListener (this));

        // Init fields content
        socketBufferField.setColumns (6);
        
        // Manager delays part
        
        GridBagConstraints gbc = new GridBagConstraints();
        // The same constraints object is reused by all three addRows calls: cells fill both ways
        // with 2 px insets.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);
        JPanel p1 = new JPanel();
        p1.setBorder (new CompoundBorder (
            new TitledBorder ("Logs AutoRefresh delay"), new EmptyBorder (2, 5, 2, 5)));
        JLabel l1 = new JLabel ("Local file Manager (in ms):", JLabel.RIGHT);
        JLabel l2 = new JLabel ("Socket Manager (in ms):", JLabel.RIGHT);
        JLabel l3 = new JLabel ("Other Managers (in ms):", JLabel.RIGHT);
        // The note row holds a single component, unlike the label-and-field rows above it.
        GuiLayoutUtils.addRows (
            p1,
            new Component[][] {
                new Component[] {l1, localDelayField},
                new Component[] {l2, socketDelayField},
                new Component[] {l3, otherDelayField},
                new Component[] {noteHL}
            },
            1,
            gbc);
        
        // SocketManager options part
        
        JPanel p2 = new JPanel();
        p2.setBorder (new CompoundBorder (
            new TitledBorder ("SocketManager options"), new EmptyBorder (2, 5, 2, 5)));
        
        // l1 and l2 are reused for new labels; the previous ones are already added to p1.
        l1 = new JLabel ("Socket reception buffer size (in bytes): ", JLabel.RIGHT);
        l2 = new JLabel ("Queue size (nb buffered lines/entries): ", JLabel.RIGHT);
        GuiLayoutUtils.addRows (
            p2,
            new Component[][] {
                new Component[] {l1, socketBufferField},
                new Component[] {l2, queueSizeField}
            },
            1,
            gbc);

        // AutoRefresh options part
        
        JPanel p3 = new JPanel();
        p3.setBorder (new CompoundBorder (
            new TitledBorder ("LogManagers AutoRefresh options"), new EmptyBorder (2, 5, 2, 5)));
        
        l1 = new JLabel ("Max. number of lines/entries to read per pass: ", JLabel.RIGHT);
        GuiLayoutUtils.addRows (
            p3,
            new Component[][] {
                new Component[] {l1, maxLinesField}
            },
            1,
            gbc);
        
        // Main structure
        JPanel mainPanel = new JPanel (new GridBagLayout());
        mainPanel.setBorder (new EmptyBorder (10, 10, 10, 10));
        
        // The three panels are stacked in one column with a 10 px gap below each, and each fills
        // its cell.
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.gridx = gbc2.gridy = 0;
        gbc2.insets.bottom = 10;
        mainPanel.add (p1, gbc2);
        gbc2.gridy = 1;
        mainPanel.add (p2, gbc2);
        gbc2.gridy = 2;
        mainPanel.add (p3, gbc2);
        
        // OK button and its listener
        this.okButton = new JButton ("OK");
        // OK goes through OkActionListener, which sets confirmed and disposes the dialog.
        this.okButton.addActionListener (new OkActionListener (this));
        // One action instance serves both the Cancel button and the root pane binding below, so
        // both run the same code.
        AbstractAction cancelAction = new ManagersCancelAction (this, "Cancel");
        JButton cancelButton = new JButton (cancelAction);
        
        JPanel buttonsPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
        buttonsPanel.add (this.okButton);
        buttonsPanel.add (cancelButton);
        
        // Add these main parts to dialog
        super.getContentPane().add (mainPanel, BorderLayout.CENTER);
        super.getContentPane().add (buttonsPanel, BorderLayout.SOUTH);
        
        this.okButton.setDefaultCapable (true);
        // As the default button, OK is triggered by pressing Enter anywhere in the dialog.
        super.getRootPane().setDefaultButton (this.okButton);
        
        // Bind the cancel action to the root pane
        GuiLayoutUtils.registerCancelAction (getRootPane(), cancelAction);

        // pack sizes the dialog to its contents first; a minimum of 400 by 300 then applies, and
        // the dialog is centred on the frame.
        super.pack();
        super.setMinimumSize (new Dimension (400, 300));
        GuiUtils.centerOn (this, f);
    }
    
    /**
     * @return True if user validates, false otherwise
     */
    public final boolean showDialog() {
        // Reset on each call so that an earlier confirmation cannot carry over to this showing.
        confirmed = false;
        
        // Init fields with current values 
        
        localDelayField.setText (
            Integer.toString (
                com.tortaria.logmx.AppConfig.localFileChangeDetectionDelay));
        socketDelayField.setText (
            Integer.toString (
                com.tortaria.logmx.AppConfig.socketFileChangeDetectionDelay));
        otherDelayField.setText (
            Integer.toString (
                com.tortaria.logmx.AppConfig.remoteFileChangeDetectionDelay));
        
        socketBufferField.setText (
            Integer.toString (
                com.tortaria.logmx.AppConfig.socketManagerBufSize));
        queueSizeField.setText (
            Integer.toString (
                com.tortaria.logmx.AppConfig.socketManagerQueueSize));
        
        maxLinesField.setText (
            Integer.toString (
                com.tortaria.logmx.AppConfig.autoRefreshNbLinesPerPass));
        
        // Because the dialog is modal, this call blocks until the dialog is hidden or disposed.
        super.setVisible (true);

        // Only when confirmed are the six fields parsed with getIntValue and stored; otherwise
        // AppConfig keeps its values.
        if (confirmed) {

            // Update parameter instances with parsed field content

            com.tortaria.logmx.AppConfig.localFileChangeDetectionDelay = this.localDelayField.getIntValue();
            com.tortaria.logmx.AppConfig.socketFileChangeDetectionDelay = this.socketDelayField.getIntValue();
            com.tortaria.logmx.AppConfig.remoteFileChangeDetectionDelay = this.otherDelayField.getIntValue();
            
            com.tortaria.logmx.AppConfig.socketManagerBufSize = this.socketBufferField.getIntValue();
            com.tortaria.logmx.AppConfig.socketManagerQueueSize = this.queueSizeField.getIntValue();
            
            com.tortaria.logmx.AppConfig.autoRefreshNbLinesPerPass = this.maxLinesField.getIntValue();
        }

        return confirmed;
    }
    
}
