package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class DirectoryFileFilter extends FileFilter{

	DirectoryFileFilter(DefaultDirBrowseListener listener){
	}

	/**
     * Default description.
     */
    @Override
    public final String getDescription(){
      return "Directories";
    }

    /**
     * Makes sure that the given file is a directory.
     */
    @Override
    public final boolean accept(File file){
      // Only directories are listed in the default directory chooser.
      return file.isDirectory();
    }
  }
