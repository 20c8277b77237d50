package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.TextFields;

import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The menu launching the external applications of the preferences.
 */
public final class ExternalAppsMenu extends JMenu {

    /**
     * Builds the menu.
     */
    public ExternalAppsMenu() {
        super("External applications");
        rebuild();
    }

    /**
     * Builds the items again from the external applications of the preferences.
     */
    public void rebuild() {
        removeAll();
        for (final TextFields app : AppConfig.extApps) {
            JMenuItem item = add(app.name);
            item.addActionListener(e -> ErrorContext.getInstance().launchApps(Collections.singletonList(app),
                    MainWindow.getInstance()));
        }
        if (!AppConfig.extApps.isEmpty()) {
            addSeparator();
        }
        JMenuItem configure = add("Configure...");
        configure.addActionListener(e -> new ExternalAppsDialog().showDialog());
    }
}
