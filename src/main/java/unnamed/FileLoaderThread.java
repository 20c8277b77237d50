package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.util.gui.GuiUtils;

final class FileLoaderThread extends Thread{

	  private FileLoader loader;

	  FileLoaderThread(FileLoader loader, String threadName){
	    super(threadName);
	    this.loader = loader;
	  }

	  @Override
	  public final void run(){
	    // Each step runs only if the previous one succeeded; any exception is printed and the
	    // remaining steps are skipped.
	    try{
	    	loader.initialize();
	    	loader.load();
	    	loader.applyFont(AppConfig.uiFont);
	    }
	    catch (Exception e){
	      e.printStackTrace();
	    }
	    finally{
	    	// Runs whether loading succeeded or failed, so these flags are always cleared and the
	    	// default cursor set.
	    	loader.setBusy(false);
	    	loader.setLoading(false);
	    	loader.window.setCursor(GuiUtils.defaultCursor);
	    }
	  }
	}
