package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file chooser of the program (programs, directories, private keys).
 */
public class ProgramFileChooser extends JFileChooser {

    /**
     * Builds a chooser opened in the default directory.
     */
    public ProgramFileChooser() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Builds a chooser opened in a directory.
     *
     * @param directory the directory shown first
     */
    public ProgramFileChooser(final File directory) {
        throw new UnsupportedOperationException("unwritten");
    }
}
