package unnamed;

import com.tortaria.logmx.mgr.managers.CompressionManager;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * The default file filter of the file choosers that open logs.
 */
final class LogFileFilter extends FileFilter {

    /**
     * Names of log files: "*.log" and its rotated forms ("app.log.1", "app.log.2024-01-31"), and
     * the other usual extensions of logs.
     */
    private static final Pattern LOG_NAME = Pattern.compile(".*\\.(log(\\..*)?|txt|out|err|trace|xml|json|html?)");

    @Override
    public final String getDescription() {
        return "Log files (*.log, *.txt, *.out, *.err, *.trace, *.xml, *.json, *.html, compressed)";
    }

    /**
     * Accepts the directories, the log files, and the compressed files the program can uncompress.
     */
    @Override
    public final boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        return LOG_NAME.matcher(name).matches() || CompressionManager.getMethod(name) != null;
    }
}
