package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.tortaria.logmx.AppConfig;

/**
 * Drives the program's windows from a test thread: modal dialogs are opened on the event thread
 * with {@link #later}, found with {@link #await}, and closed through their own buttons.
 */
final class SwingDriver {

    private SwingDriver() {
    }

    /**
     * Loads the preferences of a first run from an empty config directory.
     *
     * @return the config directory, ending with a separator
     */
    static String configDir(final Path dir) throws Exception {
        for (final String name : new String[] {"logmx.properties", "parsers.properties", "managers.properties"}) {
            Files.createFile(dir.resolve(name));
        }
        final String configDir = dir.toString() + File.separator;
        AppConfig.load(configDir);
        return configDir;
    }

    /** Runs a task on the event thread without waiting (it may open a modal dialog). */
    static void later(final Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /** Runs a task on the event thread and waits for it. */
    static void onEdt(final Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /** @return the first showing window of a type holding a component that matches */
    static <T extends Window> T await(final Class<T> type, final Predicate<Component> holds) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (final Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && find(window, Component.class, holds) != null) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed up");
    }

    /** @return the first showing window of a type */
    static <T extends Window> T await(final Class<T> type) throws Exception {
        return await(type, c -> true);
    }

    /** Waits until a window is closed. */
    static void awaitClosed(final Window window) throws Exception {
        for (int i = 0; i < 200 && window.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (window.isShowing()) {
            throw new AssertionError(window.getName() + " is still showing");
        }
        // What the closing event does after hiding the window
        onEdt(() -> { });
    }

    /** @return the first component of a type in a container (itself included) that matches, or null */
    static <T extends Component> T find(final Component root, final Class<T> type, final Predicate<? super T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (final Component child : ((Container) root).getComponents()) {
                final T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks, on the event thread and without waiting, the button of a window with that text (or
     * that tool tip).
     */
    static void click(final Component root, final String text) {
        final AbstractButton button = find(root, AbstractButton.class,
                b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        later(button::doClick);
    }

    /** Answers the next message box or question with an option (e.g. {@link JOptionPane#YES_OPTION}). */
    static String answer(final int option) throws Exception {
        final Window box = await(Window.class, c -> c instanceof JOptionPane);
        final JOptionPane pane = find(box, JOptionPane.class, p -> true);
        final String message = String.valueOf(pane.getMessage());
        // Until the box has focus, its showing may still reset the value
        for (int i = 0; i < 200 && !box.isFocused(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> pane.setValue(option));
        awaitClosed(box);
        return message;
    }
}
