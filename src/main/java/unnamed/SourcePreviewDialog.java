package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultHighlighter;

import com.lightyosft.logmx.gotosource.business.SourcePreview;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * Go to source from an entry: the stack trace lines of its message, the preview of the source of
 * one of them (asked to the IDE plug-ins by {@link SourceNavigator}), and opening it in the IDE.
 */
final class SourcePreviewDialog {

    /** A stack trace line of a message, e.g. "\tat a.B.m(B.java:42)": group 1 is "a.B.m(B.java:42)". */
    private static final Pattern STACK_LINE = Pattern.compile("^\\s*at\\s+(\\S+\\(.*\\))\\s*$", Pattern.MULTILINE);

    /** The most stack trace lines in the menu. */
    private static final int MAX_LINES = 30;

    private SourcePreviewDialog() {
    }

    /**
     * @param entry the entry, or null
     * @return the "Go to source" menu, an item for each stack trace line of the entry's message
     *         (disabled if there is none)
     */
    static JMenu gotoSourceMenu(final LogEntry entry) {
        JMenu menu = new JMenu("Go to source");
        Matcher m = STACK_LINE.matcher((entry == null || entry.getMessage() == null) ? "" : entry.getMessage());
        while (m.find() && menu.getItemCount() < MAX_LINES) {
            final String stackLine = m.group(1);
            menu.add(stackLine).addActionListener(e -> show(stackLine));
        }
        menu.setEnabled(menu.getItemCount() != 0);
        return menu;
    }

    /**
     * Asks the preview of a stack trace line to the IDEs, in the background, and shows it.
     *
     * @param stackLine the stack trace line, e.g. "a.B.m(B.java:42)"
     */
    static void show(final String stackLine) {
        new Thread(() -> {
            final SourcePreview preview = SourceNavigator.fetchSourcePreview(stackLine);
            GuiUtils.invokeLater(() -> showPreview(stackLine, preview));
        }, "LogMX_SourcePreview").start();
    }

    /**
     * Shows a preview, with its line highlighted, and the buttons opening it in the IDE or the IDE
     * settings.
     */
    private static void showPreview(final String stackLine, final SourcePreview preview) {
        final JDialog dialog = new JDialog(ErrorContext.getMainFrame(), "Source of " + stackLine);
        JTextArea text = new JTextArea(preview.text, 12, 80);
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, text.getFont().getSize()));
        if (preview.ok && preview.lineToHighlight >= 0 && preview.lineToHighlight < text.getLineCount()) {
            try {
                text.getHighlighter().addHighlight(text.getLineStartOffset(preview.lineToHighlight),
                        text.getLineEndOffset(preview.lineToHighlight),
                        new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 240, 150)));
            } catch (final Exception e) {
                // The line is in the text: checked above
            }
        }
        if (preview.text.endsWith("Click for more info...")) {
            text.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            text.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    new IdeUnreachableNotifier().run();
                }
            });
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton gotoButton = new JButton("Open in IDE");
        gotoButton.setEnabled(preview.ok);
        gotoButton.addActionListener(e -> new Thread(() -> SourceNavigator.gotoStackTraceLine(stackLine),
                "LogMX_GotoSource").start());
        JButton settingsButton = new JButton("IDE settings...");
        settingsButton.addActionListener(e -> new IdeIntegrationDialog(null).showDialog(null));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dialog.dispose());
        buttons.add(gotoButton);
        buttons.add(settingsButton);
        buttons.add(closeButton);
        dialog.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        GuiUtils.centerOn(dialog, dialog.getOwner());
        dialog.setVisible(true);
    }
}
