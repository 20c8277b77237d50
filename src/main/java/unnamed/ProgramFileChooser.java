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
        super();
    }

    /**
     * Builds a chooser opened in a directory.
     *
     * @param directory the directory shown first
     */
    public ProgramFileChooser(final File directory) {
        super(directory);
    }

    /**
     * Records the directory browsed, where the next chooser of programs opens
     * ({@link FileLoader#getLastDirectory(boolean)}).
     */
    @Override
    public void approveSelection() {
        FileLoader.lastProgramDirectory = getCurrentDirectory();
        super.approveSelection();
    }
}
