package unnamed;

import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.SystemUtils;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The Windows Explorer integration dialog (Windows only), opened from the Files page of the
 * Options dialog; it shows itself when built. It adds "Open with LogMX" to the menu of the files
 * in Windows Explorer (a key of the current user's registry), or removes it. Elsewhere it only
 * says that it works on Windows.
 */
final class WindowsIntegrationDialog extends JDialog {

    /** The registry key of the Explorer menu item, for every file type. */
    private static final String MENU_KEY = "HKCU\\Software\\Classes\\*\\shell\\LogMX";

    /**
     * @param owner the Options dialog
     */
    WindowsIntegrationDialog(final MainFrame owner) {
        super(owner, "Windows Explorer integration", true);
        if (!SystemUtils.isWindows()) {
            AppLog.showInfo("Windows Explorer integration is available on Windows only.", owner);
            return;
        }
        final boolean present = reg("query", MENU_KEY) == 0;
        final JCheckBox menuBox = new JCheckBox("Show \"Open with LogMX\" in the menu of the files in Windows Explorer",
                present);
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            dispose();
            if (menuBox.isSelected() == present) {
                return;
            }
            final String launcher = '"' + System.getProperty("java.home") + "\\bin\\javaw.exe\" -Duser.dir=\""
                    + System.getProperty("user.dir") + "\" -cp \"" + System.getProperty("java.class.path") + "\" "
                    + LogMX.class.getName() + " \"%1\"";
            final int result = menuBox.isSelected() ? reg("add", MENU_KEY + "\\command", "/ve", "/d", launcher, "/f")
                    : reg("delete", MENU_KEY, "/f");
            if (result != 0) {
                AppLog.showError("Unable to change the Windows Explorer integration (reg exit code " + result + ").", owner);
            }
        });
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        menuBox.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(menuBox, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        GuiUtils.centerOn(this, owner);
        setVisible(true);
    }

    /**
     * Runs the Windows registry tool.
     *
     * @param arguments its arguments
     * @return its exit code, or -1 when it could not run
     */
    private static int reg(final String... arguments) {
        final String[] command = new String[arguments.length + 1];
        command[0] = "reg";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        try {
            return new ProcessBuilder(Arrays.asList(command)).redirectOutput(new File("NUL"))
                    .redirectErrorStream(true).start().waitFor();
        } catch (final Exception e) {
            AppLog.showError("Unable to run the Windows registry tool:\n" + ExceptionFormatter.format(e), null);
            return -1;
        }
    }
}
