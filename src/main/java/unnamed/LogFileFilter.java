package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The default file filter of the file choosers that open logs.
 */
final class LogFileFilter extends FileFilter {

    @Override
    public final String getDescription() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final boolean accept(File file) {
        throw new UnsupportedOperationException("unwritten");
    }
}
