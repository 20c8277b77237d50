package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Map;

final class ExportOptionsListener implements ActionListener{

	  private FileOptionsPanel options;

	  ExportOptionsListener(FileOptionsPanel fop){
	    this.options = fop;
	  }

	  @Override
	  public final void actionPerformed(ActionEvent event){
	    
		// All exportable options, which are offered for selection in the dialog below.
		Map<DataType, Integer> map = Exporter.itemCounts();
	    
	    // true selects export mode. A null result means the user cancelled.
	    List<DataType> list = new OptionsSelectionDialog(true, map, options.mainFrame).showAndGetSelection();

	    if (list == null){
	      // User cancelled the selection of the options to export
	      return;
	    }

	    // Asks for file
	    ExportFileChooser chooser = new ExportFileChooser(options.mainFrame, "options", null, null);
	    File file = chooser.chooseFile();

	    if (file == null){
	      // User cancelled the file selection
	      return;
	    }

	    // Export process
	    Exporter exporter = new Exporter(file, chooser.getComment(), options.mainFrame);
	    // Only the options picked in the dialog are written, to a zip file (the only format), with
	    // the comment typed in the file chooser.
	    exporter.exportAll(Exporter.itemsByType(list));
	  }
	}
