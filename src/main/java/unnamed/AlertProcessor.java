package unnamed;

import com.tortaria.logmx.AlertNotifier;
import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.SoundOptions;
import com.tortaria.logmx.business.TextFields;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.util.SystemUtils;
import com.tortaria.logmx.util.log.LogChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JFrame;

/*
 * Class to process a new table of entries and generate alerts if needed
 */
public final class AlertProcessor{

  /**
   * Timestamp when the last ALERT happened
   */
  private static long lastAlertTime = -1;

  /**
   * How many times ALERTS happened
   */
  private static int alertCount = 0;

  /**
   * Serializes alert actions, so actions started from several threads run one at a time.
   */
  private static final Object lock = new Object();

  public static final LogChannel LOG = LogChannel.getLogger("AlertProcessor");

  /**
   * Processes new entries for the given alert, starting an alert thread for each
   * matching entry as long as the number of alerts in the current period allows it.
   */
  public static final void processAlerts(List<LogEntry> entries, Alert alert, MonitoredFile monitored){

	AlertDialog alertsWindow = AlertDialog.getInstance();
	TrackerType tracker = monitored.getEntriesView().getAlertTracker();
	LogFileManager mgr = monitored.getManager();
	LogFileParser parser = monitored.getParser();

	// Apply filters to entries if alert doesn't use all of them
	List<LogEntry> filteredEntries = entries;
	// Filters are applied to a copy, so the caller's list is left unchanged.
	if (!alert.anyEntry){
	  filteredEntries = new ArrayList<LogEntry>(entries);
	  // The entries are the table's own: those the filters leave out get their rows back
	  int[] rows = new int[entries.size()];
	  for (int i = 0; i < rows.length; i++) rows[i] = entries.get(i).getFileIndex();
	  FilterApplier.applyFilters(filteredEntries, alert.conditions.getFilters(), parser, mgr);
	  for (int i = 0; i < rows.length; i++) entries.get(i).setFileIndex(rows[i]);
	}

	// Process alerts for all filtered entries
	for (LogEntry entry : filteredEntries){

	  // Counted for every matching entry, even when the alert is suppressed below.
	  tracker.countAlert();

	  // Number of alerts reached?
	  long now = System.currentTimeMillis();
	  boolean showAlert = true;

	  // Never had an alert? Show it and use this time as beginning of period
	  if (lastAlertTime < 0){
	    lastAlertTime = now;
	    alertCount = 1;
	  }
	  else if (now - lastAlertTime >= AppConfig.alertsPeriodLength){
	    lastAlertTime = now;
	    alertCount = 1;
	  }
	  else{
	    // Still in period: don't show if too many alerts were generated
	    showAlert = alertCount < AppConfig.nbMaxAlertsInPeriod;
	    // Example with nbMaxAlertsInPeriod = 3: the first alert sets the count to 1, and the next
	    // two are shown because 1 and 2 are below 3. From the fourth alert on, alerts are
	    // suppressed until the period ends. Suppressed alerts still increase the count.
	    alertCount++;
	  }

	  if (showAlert){
	    // Run alert actions in a separate Thread
	    AlertThread alertThread = new AlertThread("LogMX_AlertProcessor", alert, monitored, entry);
	    // One new thread is started for each entry that is shown.
	    alertThread.start();
	  }
	  else{
	    // Too many alerts in period: no alert thread, only list the entry in the alerts window
	    alertsWindow.addAlert(monitored, alert, entry, 0, null);
	  }
	}
  }

  /**
   * Runs the actions of an alert
   *
   * @param alert The alert that was triggered
   * @param entry The entry that triggered the alert
   * @param filePath Path of the current file
   *
   * @throws Exception If something bad happens
   */
  public static final void runAlertActions(Alert alert, LogEntry entry, String filePath)
		  throws Exception{

    synchronized (lock){

      if (alert.hasAction(FilterEditDialog.FOCUS)){
        // Raises LogMX
        JFrame mainWindow = MainWindow.getInstance();
        int extendedState = mainWindow.getExtendedState();
        // Runs only when the window is iconified. Subtracting the flag clears just that bit, so a
        // maximized state is kept.
        if ((extendedState & JFrame.ICONIFIED) == JFrame.ICONIFIED){
          mainWindow.setExtendedState(extendedState - JFrame.ICONIFIED);
        }
        mainWindow.toFront();
        mainWindow.requestFocus();
        mainWindow.requestFocusInWindow();
      }

      if (alert.hasAction(FilterEditDialog.SOUND)){
        SoundOptions soundOptions = alert.soundOptions;
        // beep takes precedence; the sound file is played only when beep is off.
        if (soundOptions.beep){
          // Beep
          SystemUtils.beep();
        }
        else{
          // Plays the sound file
          SoundPlayer.getInstance().play(soundOptions.soundFile);
        }
      }

      if (alert.hasAction(FilterEditDialog.PROGRAM)){
        // Runs an external program
        TextFields pOptions = alert.programOptions;
        List<String> program;

        // Substitutes parameters if needed
        if (pOptions.arguments != null){
          // Arguments are split before the placeholders are replaced, so substituted text never
          // adds new arguments.
          program = SystemUtils.splitArguments(pOptions.arguments);
          String content = null;
          String quotedPath = null;
          if (entry != null){
            // quoteReplacement makes any '$' or '\' in the entry text stay literal in replaceAll.
            content = Matcher.quoteReplacement(entry.toString());
          }
          if (filePath != null){
            quotedPath = Matcher.quoteReplacement(filePath);
          }

          int i = 0;
          for (String param : program){
          if (entry != null){
            // %e and %f are replaced only when an entry or a path is given; otherwise they stay as
            // typed.
            param = param.replaceAll("%e", content);
          }
          if (filePath != null){
            param = param.replaceAll("%f", quotedPath);
          }
          // set() by index replaces each element and keeps the list size the same.
          program.set(i++, param);
          }
        }
        else{
          // No params
          program = new ArrayList<String>(1);
        }

        // Working directory: null is equivalent to try and use current one
        File workingDir = null;
        // A null or blank working directory makes the child process use the current directory.
        if (pOptions.directory != null && pOptions.directory.trim().length() != 0){
          workingDir = new File(pOptions.directory);
        }

        // Executes program
        program.add(0, pOptions.program);
        // The program was inserted at index 0, because ProcessBuilder expects the command first.
        ProcessBuilder pb = new ProcessBuilder(program).directory(workingDir);
        // The process is started but never waited for: it shares this program's input and output,
        // so no pipe is left open or unread.
        pb.inheritIO();
        pb.start();
      }

      if (alert.hasAction(FilterEditDialog.MAIL)){
    	  AlertNotifier.send(alert, entry, filePath);
      }
    }
  }

  /**
   * Returns a List with all MonitoredFiles that are currently opened and have an alert.
   *
   * @param alert Alert to look for in all MonitoredFiles
   *
   * @return A List with all MonitoredFiles that are currently opened and have an alert;
   * returns an empty List if no file has the alert
   */
  public static final List<MonitoredFile> monitoredFilesWith(Alert alert){
    List<MonitoredFile> fileList = new ArrayList<MonitoredFile>();
    MonitoredFile monitoredFile = null;
    for (Iterator<MonitoredFile> it = MainWindow.getInstance().getMonitoredFiles().iterator(); it.hasNext();){
      monitoredFile = it.next();
      // Null entries in the list of open files are skipped.
      if ((monitoredFile != null) && (monitoredFile.getAlerts().contains(alert))){
        fileList.add(monitoredFile);
      }
    }
    return fileList;
  }

  /**
   * Don't track alerts anymore.
   */
  public static final void removeAlerts(List<Alert> alerts){

    for (Iterator<Alert> it = alerts.iterator(); it.hasNext();){
      Alert alert = it.next();
      List<MonitoredFile> mFiles = monitoredFilesWith(alert);
      for (Iterator<MonitoredFile> it2 = mFiles.iterator(); it2.hasNext();){
        MonitoredFile monitoredFile = it2.next();
        monitoredFile.getAlerts().remove(alert);
        // The tracker count is set to the number of alerts still attached to that file.
        monitoredFile.getEntriesView().getAlertTracker().setAlertCount(
            monitoredFile.getAlerts().size());
      }
    }
  }
}
