/*
 * Shows a modal dialog with two read-only tables, system properties above and application
 * properties below in a vertical split pane, plus buttons to copy everything to the clipboard or
 * close. The constructor builds the layout, loads both property sets as key-sorted entry lists,
 * sizes and centres the window and finally makes it visible; because the dialog is modal, that
 * last call blocks until it is closed. The two lists are package-visible so the copy listener
 * reads the same sorted rows the tables show.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.gui.GuiUtils;

public final class PropertiesDialog extends JDialog {
    private JButton copyButton = null;

    private PropertyTable systemTable = null;

    private PropertyTable logmxTable = null;

    private JSplitPane splitPane = null;

    List<Map.Entry<Object, Object>> systemProperties = null;

    List<Map.Entry<Object, Object>> logmxProperties = null;

    /**
     * Copies the entry set into a new list and sorts it with KeyComparator, so rows appear in key
     * text order with null keys last.
     */
    private static final List<Map.Entry<Object, Object>> toSortedList(Properties p_properties) {
        List<Map.Entry<Object, Object>> list = new ArrayList<Map.Entry<Object, Object>>(p_properties
                .entrySet());
        Collections.sort(list, new KeyComparator());
        return list;
    }
    
    public PropertiesDialog(Frame p_parent) {
        super(p_parent, "System & Software properties", true);
        systemTable = new PropertyTable();
        logmxTable = new PropertyTable();
        
        JPanel systemPropertiesPanel = new JPanel(new BorderLayout(0, 0));
        JLabel label = new JLabel("System properties:");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        systemPropertiesPanel.add(label, BorderLayout.NORTH);
        systemPropertiesPanel.add(new JScrollPane(systemTable), BorderLayout.CENTER);
        
        JPanel logmxPropertiesPanel = new JPanel(new BorderLayout(0, 0));
        JLabel logmxLabel = new JLabel("LogMX properties:");
        // Reuses the bold font of the first heading so both headings match.
        logmxLabel.setFont(label.getFont());
        logmxPropertiesPanel.add(logmxLabel, BorderLayout.NORTH);
        logmxPropertiesPanel.add(new JScrollPane(logmxTable), BorderLayout.CENTER);
        
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, systemPropertiesPanel, logmxPropertiesPanel);
        splitPane.setContinuousLayout(true);
        splitPane.setBorder(null);
        splitPane.setOneTouchExpandable(true);
        // A weight of 0.5 shares any extra height equally between the two tables.
        splitPane.setResizeWeight(0.5d);

        SplitPaneUI ui = splitPane.getUI();
        // Only the basic split pane UI exposes a divider component, so the divider border is
        // removed only for that UI family.
        if (ui instanceof BasicSplitPaneUI) {
            ((BasicSplitPaneUI) ui).getDivider().setBorder(null);
        }
        
        copyButton =
            new JButton("Copy to clipboard");
        copyButton.addActionListener(new CopyClipboardListener(this));
        PropertiesCloseAction close = new PropertiesCloseAction(this, "Close");
        JButton closeButton = new JButton(close);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(copyButton);
        buttonPanel.add(closeButton);

        // Reading system properties can throw at run time, for example a SecurityException; the
        // error is shown and the dialog still opens with the system table empty.
        try {
            systemProperties = PropertiesDialog.toSortedList(System.getProperties());
            systemTable.setEntries(systemProperties);
        } catch (RuntimeException ex) {
            AppLog.showError("Error while trying to get System Properties:\n" + ex,
                    this);
        }
        
        logmxProperties = PropertiesDialog.toSortedList(AppConfig.getProperties());
        logmxTable.setEntries(logmxProperties);

        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Registering the close action as the root pane's cancel action lets the cancel key close
        // the dialog the same way as the Close button.
        GuiLayoutUtils.registerCancelAction(getRootPane(), close);

        Dimension dialogSize = null;
        // Height comes from the bounds of the screen the parent is on; if that lookup throws, for
        // example with a null parent, the default screen size is used instead.
        try {
            dialogSize = p_parent.getGraphicsConfiguration().getBounds()
                    .getSize();
        } catch (Exception ex) {
            ex.printStackTrace();
            dialogSize = this.getToolkit().getScreenSize();
        }
        // Width is fixed at 600 and height leaves 100 pixels of the screen; e.g. a 1080-pixel-high
        // screen gives a 600x980 dialog.
        setSize(600, (int) (dialogSize.getHeight() - 100));

        GuiUtils.centerOn(this, p_parent);
        
        // Posted for later because setVisible below blocks for a modal dialog; the request then
        // runs from the dialog's event loop once it is showing.
        SwingUtilities.invokeLater(new FocusRequester(this, closeButton));

        setVisible(true);
    }

}
