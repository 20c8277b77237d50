/*
 * On a mouse press, builds an HTML message listing every extension known to CompressionManager
 * with its methods, sorted by extension, and shows it over the panel's main frame.
 */
package unnamed;

import com.tortaria.logmx.mgr.managers.CompressionManager;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.MultiMap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CompressionInfoListener extends MouseAdapter{

	  private FileOptionsPanel options;

	  CompressionInfoListener(FileOptionsPanel options){
	    this.options = options;
	  }

	  @Override
	  public final void mousePressed(MouseEvent event){

	    StringBuilder builder = new StringBuilder(200);
	    MultiMap methods = CompressionManager.methods;

	    List<String> exts = new ArrayList<String>(methods.keys());
	    // The keys are sorted in a copy, so the list is alphabetical whatever order the map
	    // returns them in.
	    Collections.sort(exts);

	    for (String ext : exts){
	      // The values print as a bracketed list, and removing both brackets leaves only the
	      // names, e.g. "[m1, m2]" becomes "m1, m2".
	      String s = methods.get(ext).toString().replaceAll("\\[|\\]", "");
	      builder.append("&nbsp;&nbsp;&bull;&nbsp;").append(ext).append(": ").append(s).append("<BR>");
	    }

	    String message = "<HTML>"+
	    	      "If file extension matches a known compression method (e.g. zip, gzip, ...), <BR>" +
	    	      "it will be decompressed using this method, for all Managers (e.g. local file, SFTP, ...).<BR><BR>" +
	    	      "At this time, the supported compression methods and associated extensions are:<BR>" +
	    	      builder +
	    	      "<BR>" +
	    	      "In \"File information\" window, you can see the detected "+
	    	      "method for each opened file."+
	    	      "</HTML>";

	    AppLog.showHtml(message, options.mainFrame);
	  }
	}
