package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.ParserManagerBridge;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * The page of the managers in the Options dialog: the configured managers (enabled) and the
 * built-in ones left out (disabled), the managers options ({@link ManagersOptionsDialog}) and the
 * network options ({@link NetworkOptionsDialog}).
 */
final class ManagersOptionsPanel extends ItemListPanel<ParserManagerBridge> {

    /**
     * @param mainFrame the Options dialog
     */
    ManagersOptionsPanel(final MainFrame mainFrame) {
        super(mainFrame, "Manager", false);
        addButton("Managers options...", new ImageIcon(GuiLayoutUtils.getResource("btn_settings.png")), false,
                () -> new ManagersOptionsDialog(mainFrame).showDialog());
        addButton("Network options...", new ImageIcon(GuiLayoutUtils.getResource("btn_settings.png")), false,
                () -> new NetworkOptionsDialog(mainFrame).open());
    }

    /**
     * The item of a manager is its class name, enabled when it is configured.
     */
    @Override
    List<ParserManagerBridge> preferences() {
        final List<ParserManagerBridge> managers = new ArrayList<ParserManagerBridge>();
        for (final String name : AppConfig.managers) {
            managers.add(new ParserManagerBridge(name, true, false, false));
        }
        for (final String name : ManagerRegistry.builtinManagerNames) {
            if (!AppConfig.managers.contains(name)) {
                managers.add(new ParserManagerBridge(name, false, false, false));
            }
        }
        return managers;
    }

    @Override
    ParserManagerBridge copy(final ParserManagerBridge item) {
        return new ParserManagerBridge(item.name, item.enabled, false, false);
    }

    @Override
    String describe(final ParserManagerBridge item) {
        return item.name;
    }

    @Override
    boolean isEnabled(final ParserManagerBridge item) {
        return item.enabled;
    }

    @Override
    void setEnabled(final ParserManagerBridge item, final boolean enabled) {
        item.enabled = enabled;
    }

    /**
     * Configures the enabled managers and loads them again.
     */
    @Override
    void write(final List<ParserManagerBridge> newItems) {
        final List<String> managers = new ArrayList<String>();
        for (final ParserManagerBridge item : newItems) {
            if (item.enabled) {
                managers.add(item.name);
            }
        }
        AppConfig.managers = managers;
        ManagerRegistry.getInstance().reloadManagers();
    }
}
