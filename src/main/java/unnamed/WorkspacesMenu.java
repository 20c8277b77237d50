package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.tortaria.logmx.AppConfig;

/**
 * The menu of the workspaces (AppConfig.workspaces): opens a workspace, saves the open files as a
 * workspace, deletes a workspace.
 */
final class WorkspacesMenu extends JMenu {

    /**
     * Builds the menu; its items are built again each time it opens.
     */
    WorkspacesMenu() {
        super("Workspaces");
        addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(final MenuEvent e) {
                rebuild();
            }

            @Override
            public void menuDeselected(final MenuEvent e) {
            }

            @Override
            public void menuCanceled(final MenuEvent e) {
            }
        });
    }

    /**
     * Builds the items: one per workspace, then saving and deleting.
     */
    void rebuild() {
        removeAll();
        for (final Workspace workspace : AppConfig.workspaces) {
            JMenuItem item = add(workspace.getName());
            item.setToolTipText("<html>" + workspace.getDescription().replace("\n", "<br>") + "</html>");
            item.addActionListener(e -> open(workspace));
        }
        if (!AppConfig.workspaces.isEmpty()) {
            addSeparator();
        }
        add("Save open files as a workspace...").addActionListener(e -> {
            String name = JOptionPane.showInputDialog(MainWindow.getInstance(), "Name of the workspace:");
            if (name != null && !name.trim().isEmpty()) {
                save(name.trim());
            }
        });
        JMenuItem delete = add("Delete a workspace...");
        delete.setEnabled(!AppConfig.workspaces.isEmpty());
        delete.addActionListener(e -> {
            Object workspace = JOptionPane.showInputDialog(MainWindow.getInstance(), "Workspace to delete:",
                    "Workspaces", JOptionPane.QUESTION_MESSAGE, null, names().toArray(), null);
            AppConfig.workspaces.removeIf(w -> w.getName().equals(workspace));
        });
    }

    /**
     * Opens the files of a workspace, after closing the open ones if the preferences say so.
     *
     * @param workspace the workspace
     */
    static void open(final Workspace workspace) {
        MainWindow window = MainWindow.getInstance();
        if (AppConfig.closeFilesAtWorkspaceOpening) {
            window.getDocumentTabs().closeAll();
        }
        List<String> urls = new ArrayList<String>();
        for (WorkspaceFile file : workspace.getFiles()) {
            urls.add(file.getUrl());
        }
        window.openFiles(urls, TabType.TYPE_FILE);
    }

    /**
     * Saves the files open in tabs of their own as a workspace, in place of the workspace of the
     * same name.
     *
     * @param name the name of the workspace
     */
    static void save(final String name) {
        Workspace workspace = new Workspace(name);
        for (MonitoredFile file : MainWindow.getInstance().getMonitoredFiles()) {
            if (file.getType() == TabType.TYPE_FILE) {
                workspace.getFiles().add(new WorkspaceFile(file.getURL()));
            }
        }
        AppConfig.workspaces.removeIf(w -> w.getName().equals(name));
        AppConfig.workspaces.add(workspace);
    }

    /**
     * @return the names of the workspaces
     */
    private static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (Workspace workspace : AppConfig.workspaces) {
            names.add(workspace.getName());
        }
        return names;
    }
}
