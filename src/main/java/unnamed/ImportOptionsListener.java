package unnamed;

import com.tortaria.logmx.util.AppLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

final class ImportOptionsListener implements ActionListener{

	  private FileOptionsPanel options;

	  ImportOptionsListener(FileOptionsPanel fop){
	    this.options = fop;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent event){

	    // Instantiates the import file chooser
	    if (options.importChooser == null){
	      // Created once and kept on the panel, so later imports reuse it.
	      options.importChooser = new ImportFileChooser(options.mainFrame, "option");
	    }

	    // Asks for file
	    File file = options.importChooser.chooseFile();

	    if (file == null){
	      // User cancelled the file selection
	      return;
	    }

	    // Analyse the file to generate the list of available options to import
	    ImportPreview preview = Importer.readPreview(file);
	    
	    // A file with no importable options stops here with a warning, before any selection dialog
	    // is shown.
	    if (preview.countsByType.size() == 0){
	    	AppLog.showWarning("Nothing to import from this file.", options.mainFrame);
	    	return;
	    }

	    // false selects import mode; only the options found in the file are offered.
	    List list = new OptionsSelectionDialog(false,
	    		preview.countsByType, options.mainFrame).showAndGetSelection();

	    if (list == null){
	      // User cancelled the selection of the options to import
	      return;
	    }

	    // Import process
	    Importer importer = new Importer(file, options.importChooser.getConflictPolicy(), null, null,
	    		options.mainFrame);
	    importer.importSelected(list);

	    // Update Options dialog
	    options.mainFrame.getParsersPanel().reload();
	    // The parsers and alerts panels are also flagged as modified after reloading; the managers
	    // panel is only reloaded.
	    options.mainFrame.getParsersPanel().setModified(true);
	    options.mainFrame.getManagersPanel().reload();
	    options.mainFrame.getAlertsPanel().reload();
	    options.mainFrame.getAlertsPanel().setModified(true);

	    // Refreshes the log view so the imported settings are shown at once.
	    ErrorContext.getInstance().refresh();
	  }
	}
