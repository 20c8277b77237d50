/*
 * Holds the application's settings as static fields, reads them from a properties file and writes
 * them back. load merges two optional property files into the System properties, then picks the
 * config file: a config.file System property wins over logmx.properties in the given directory. It
 * parses the keys into the fields with fallback defaults, and upgrades data from older files
 * according to the stored lastLogMXVersion number. save clears the shared Properties object,
 * re-encodes the fields into it and stores it to the same path, so load must run first, and any
 * key save does not write is dropped from the file. Helpers register newly shipped parsers and
 * managers, rewrite legacy scp/sftp URLs and keep the recent files, searches and filters capped at
 * 20.
 */
package com.tortaria.logmx;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.CorrelationSettings;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.TextFields;
import com.tortaria.logmx.business.FlagPair;
import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.FilteringState;
import com.tortaria.logmx.business.LogLevelList;
import com.tortaria.logmx.business.LogLevel;
import com.tortaria.logmx.business.SettingEntry;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.SmtpSettings;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.UrlBuilder;
import com.tortaria.logmx.mgr.managers.FTPDirectoryManager;
import com.tortaria.logmx.mgr.managers.FTPFileManager;
import com.tortaria.logmx.mgr.managers.FTPSDirectoryManager;
import com.tortaria.logmx.mgr.managers.FTPSFileManager;
import com.tortaria.logmx.mgr.managers.HTTPFileManager;
import com.tortaria.logmx.mgr.managers.HTTPSFileManager;
import com.tortaria.logmx.mgr.managers.LocalDirectoryManager;
import com.tortaria.logmx.mgr.managers.SCPFileManager;
import com.tortaria.logmx.mgr.managers.SFTPDirectoryManager;
import com.tortaria.logmx.mgr.managers.SFTPFileManager;
import com.tortaria.logmx.mgr.managers.SMBDirectoryManager;
import com.tortaria.logmx.mgr.managers.SMBFileManager;
import com.tortaria.logmx.mgr.managers.SocketManager;
import com.tortaria.logmx.mgr.parsers.EclipseLogsParser;
import com.tortaria.logmx.mgr.parsers.Log4j2JSONLogFileParser;
import com.tortaria.logmx.mgr.parsers.LogMXExportLogFileParser;
import com.tortaria.logmx.mgr.parsers.SyslogLogFileParser;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.WindowUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AlertDialog;
import unnamed.Bookmark;
import unnamed.BookmarksWindow;
import unnamed.ClassParserDescriptor;
import unnamed.ColorPalette;
import unnamed.ColumnKind;
import unnamed.DateFormatter;
import unnamed.EntriesTableColumn;
import unnamed.EntryField;
import unnamed.EntryFields;
import unnamed.ErrorContext;
import unnamed.ExportSettings;
import unnamed.SearchDialog;
import unnamed.ConditionList;
import unnamed.MainFrame;
import unnamed.ParserDescriptor;
import unnamed.ProxySettings;
import unnamed.ProxySettingsProvider;
import unnamed.RegisteredParser;
import unnamed.StatsSettings;
import unnamed.TailSize;
import unnamed.ToolbarButtons;
import unnamed.UserAccount;
import unnamed.Workspace;
import unnamed.WorkspaceFile;

/**
<class sn="AppConfig">
  <desc>
    This configuration class contains all the configuration items of the application. </br>
    It can be initialized by a configuration file whose name
    is specified using the "config.file" System property, like:
    "java -Dconfig.file=/my/file HelloWorld" </br>
  </desc>  
</class>                                
**/
public abstract class AppConfig {

  // The current configuration file path.
  // (i.e. the file from which the configuration has been loaded at the beginning) 
  private static String configFilePath = null;
  // The System property which can be used for specifying an alternative configuration file.
  private static String configFileProperty = "config.file";
  // The default properties values.
  private static Properties defaultProperties = new Properties();
  // The reference properties instance for the current configuration file.
  private static Properties properties = null;

  /**
   * Window bounds stay null until load; load then passes each through WindowUtils.fitToScreen with
   * that window's default size so a saved position cannot leave the window off-screen.
   */
  public static Rectangle      mainWindowBounds             = null;
  public static Rectangle      optionsWindowBounds          = null;
  public static Rectangle      bookmarksWindowBounds        = null;
  public static Rectangle      findWindowBounds             = null;
  public static int            windowState                  = 0;
  public static int            leftSplitPos                 = 0;
  public static int            rightSplitPos                = 0;
  public static int            treeFontSize                 = 0;
  public static int            tableFontSize                = 0;
  public static int            tableRowHeight               = 0;

  /**
   * Integer form of the version that last saved the file; load compares it against thresholds such
   * as 4001000 or 5004000 to choose old-format readers and upgrade steps.
   */
  public static int            lastLogMXVersion             = 0;

  public static boolean        autoExpandPacks              = true;
  public static boolean        foldEmptyPacks               = true;
  public static boolean        sortPacks                    = true;
  public static boolean        confirmExit                  = true;  
  public static boolean        confirmExitIfSeveralFiles    = true;  
  public static boolean        fileMonitoring               = true;  
  public static boolean        entriesOutline               = true;
  public static boolean        entriesGradient              = true;
  public static boolean        showMemStatusPanel           = true;
  public static boolean        attachMemStatusPanel         = true;
  public static boolean        autoRefreshLimit             = true;
  public static boolean        autoRefreshFocusOnBottom     = true;
  public static boolean        firstFileLoad                = true;
  public static boolean        checkForNewVersion           = true;
  public static boolean        checkFontOKForLocale         = true;
  public static boolean        mergedFilesFullPath          = true;
  public static boolean        alwaysAutoRefresh            = false;
  public static boolean        reloadJavaParsers            = true;
  public static boolean        reloadManagers               = false;
  public static boolean        closeFilesAtWorkspaceOpening = true;
  public static boolean        showAccelerators             = true;
  public static boolean        displayBookmarkNameOnTab     = false;
  public static boolean        ignoreEmitters               = false;
  public static boolean        syslogParserHandlePIDAsEmitter = false;
  /**
   * 1024*128 is 131072; load uses the same expression as its fallback, so the declared value and a
   * missing key agree.
   */
  public static int            socketManagerBufSize         = 1024*128;
  public static int            socketManagerQueueSize       = 100;
  public static boolean        alwaysOnTop                  = false;
  public static boolean        displayWizardAtStartup       = true;
  public static boolean        entryDetailsWordWrap         = true;
  public static boolean        showTimelineText             = true;
  public static boolean        showTimelineMarkedEntries    = true;
  public static boolean        showTimelineFoundEntries     = true;  

  public static Date           lastVersionCheck             = null;

  /**
   * The values declared for this and the following counters and delays only hold until load; for
   * example load falls back to 100 for nbLinesToParseBeforeFail and 100000 for
   * autoRefreshEntriesLimit, not the 1 and 200000 written here.
   */
  public static int            currLevel                    = 1;
  public static int            nbMaxLevelsPerGroupInSlider  = 1;  
  public static int            nbLinesToParseBeforeFail     = 1;
  public static int            cxTimeout                    = 5;
  public static int            autoRefreshEntriesLimit      = 200000;
  public static int            autoRefreshNbLinesPerPass    = 100;
  public static int            localFileChangeDetectionDelay= 800;
  public static int            remoteFileChangeDetectionDelay=2000;
  public static int            socketFileChangeDetectionDelay=200;  
  public static TailSize tailSize                     = TailSize.SMALL;
     
  /**
   * Lists declared null here are always replaced by load; the decoded values come from the
   * matching key, and several are rebuilt element by element with invalid entries reported and
   * skipped.
   */
  public static List<String>   toolbarButtons               = null;   
  public static List<Bookmark> bookmarks                 = null;   
  public static List<Workspace>   workspaces                = null;
  private static List<String>  recentFiles                  = null;
  private static List<String>  recentSearches               = null;
  /**
   * Starts as an empty list but load replaces it with a new list sized to the decoded entries;
   * addRecentFilter and getRecentFilters work on whichever list is current.
   */
  private static List<ConditionList>   recentFilters               = new ArrayList<ConditionList>();
  public static List<RegisteredParser>   registeredParsers        = null;   
  public static List<String>  managers                      = null;
  public static List<SettingEntry>   redirections              = null;      
  public static List<UserAccount>        userAccounts                = null;
  public static List<Alert>         alerts                      = null;
  public static List<EntriesTableColumn> entriesTableColumns        = null;
  /**
   * These two lists are created here and load only appends to them, so load expects them to be
   * empty when it runs.
   */
  public static List<FilteringState>   filteringStates           = new ArrayList<FilteringState>();
  public static List<TextFields>          extApps                     = new ArrayList<TextFields>();   
  /**
   * Maps a manager's fully qualified class name to the last URL used with it; load replaces this
   * map with ConfigValues.decodeMap and migrateLegacyUrls may rewrite the SCP and SFTP entries.
   */
  public static Map<String, String>  lastManagersURL       = new HashMap<String, String>();    
    
  public static OpenFileAction openFileAction                       = OpenFileAction.ASK;
  public static Map<String, String> sftpServerBinFilelocations= new HashMap<String, String>();                                                           
  /**
   * The find-field and find-option flags start true here, but load's fallbacks differ per key, for
   * example findFieldID falls back to false and findFieldText to true.
   */
  public static boolean findFieldID                    = true;
  public static boolean findFieldDate                  = true;
  public static boolean findFieldThread                = true;
  public static boolean findFieldClass                 = true;
  public static boolean findFieldLevel                 = true;
  public static boolean findFieldText                  = true;
   
  public static boolean findOptionCaseSensitive        = true;
  public static boolean findOptionWrap                 = true;
  public static boolean findOptionUseSelection         = true;
  public static boolean findOptionRegexp               = true;
  public static int     findOptionResultDisplayMode    = 0;
  public static boolean findOptionSearchInAllFiles     = false;
   
  public static boolean interlacedMerge                = true; 
  public static boolean useCustomDateFormat            = false;
  public static boolean saveOptionsAtShutdown          = false;
  public static boolean uncompressFiles                = false;
  /**
   * Passed to DateFormatter.setCustomFormat near the end of load whether or not
   * useCustomDateFormat is set.
   */
  public static String  customDateFormat               = "d MMM yy HH:mm:ss.SSS";

  public static ProxySettings           proxySettings               = null;                                         
    
  public static String  defaultOpenDir                 = "";
  public static String  lastSearchInEntryMsg           = "";
    
  public static int          nbMaxAlertsInPeriod         = 1;
  public static int          alertsPeriodLength          = 10000;
  public static SmtpSettings    smtpSettings                = null;
  public static CorrelationSettings     correlationSettings         = null;
  public static EncodingSettings     encodingSettings            = null;
  public static ExportSettings            exportSettings              = null;
  public static StatsSettings             statsSettings               = null;
  /**
   * Pair of flags read from "d,d" text, where a digit of 1 means true.
   */
  public static FlagPair fileInfosSettings        = null;

  public static String  lastCustomExportDir            = "";
  public static boolean mailDebug                      = false; 
    
  public static boolean useNativeKeyboardShortcutKey   = false;
  public static Rectangle      alertsWindowBounds          = null;     
  
  public static Font           uiFont                      = null;
  
  /**
   * Time value that save stores under the key "first" as an offset from a fixed constant; null
   * until a file carries that key.
   */
  private static Long firstRunTime = null;

    
  /**
   * Final list filled in place by load; if the config has no entries it receives the primary and
   * secondary default fields.
   */
  public static final List<EntryField> entryDetailsFields = new ArrayList<EntryField>();
    
  public static boolean gotoEclipseFirst       = true;
    
  public static String gotoEclipseHost = null;
  public static int gotoEclipsePort = 7788;

  public static String gotoIDEAHost = null;
  public static int gotoIDEAPort = 7789;
  
  /**
   * Marker that save assigns to firstRunTime on the first save; the save after the next load
   * replaces it with the current time in milliseconds.
   */
  public static final Long        buildDate                   = 20110309L;
  /**
   * Pattern used both to write lastVersionCheck and to parse it back; text that does not match
   * makes load fall back to the current date.
   */
  private static final SimpleDateFormat  dateFormat         = new SimpleDateFormat("yyyy/MM/dd");
    
  private static final Pattern remoteUrlPattern = Pattern.compile("(sftp|scp)://(.*?)@(.*?):(?:(\\d+):)?(.*)");
    
    /**
     * Each row pairs a display name with a parser class name; on a run with no registered parsers
     * load builds one RegisteredParser per row from index 1 and names it from index 0.
     */
    private static final String[][] parserTable = new String[][]{
        {"Log Factor 5 format parser", "com.tortaria.logmx.mgr.parsers.LF5LogFileParser"},
        {"Log4j JSON format parser", "com.tortaria.logmx.mgr.parsers.Log4j2JSONLogFileParser"},
        {"Log4j HTML format parser", "com.tortaria.logmx.mgr.parsers.Log4jHTMLLogFileParser"},
        {"Log4j XML format parser", "com.tortaria.logmx.mgr.parsers.Log4jXMLLogFileParser"},
        {"Java Logging XML format parser", "com.tortaria.logmx.mgr.parsers.JavaLoggingXMLLogFileParser"},
        {"Java Logging Text format parser", "com.tortaria.logmx.mgr.parsers.JavaLoggingSimpleLogFileParser"},
        {"UNIX/Linux system logs (syslog) format parser", "com.tortaria.logmx.mgr.parsers.SyslogLogFileParser"},
        {"Eclipse RCP logs parser", "com.tortaria.logmx.mgr.parsers.EclipseLogsParser"},
        {"LogMX exported files parser", "com.tortaria.logmx.mgr.parsers.LogMXExportLogFileParser"},
        {"LogMX sample parser", "sample.parser.SampleParser"},
    };
    
  /**
   * The array clone means later edits to this array do not touch
   * ManagerRegistry.builtinManagerNames; load copies it into managers when the stored manager list
   * is empty.
   */
  public static final String[] defaultManagers = ManagerRegistry.builtinManagerNames.clone();
    
  static {
        
    // Default properties
    defaultProperties.put("level.6", "ERROR,SEVERE,STACK,FATAL");
    // Each level.N value is a comma-separated group of level names; load copies these defaults
    // into the properties only when the config file has no level.1.
    defaultProperties.put("level.5", "WARN,WARNING");
    defaultProperties.put("level.4", "INFO");
    defaultProperties.put("level.3", "CONFIG");
    defaultProperties.put("level.2", "DEBUG,FINE,FINER");
    defaultProperties.put("level.1", "TRACE,FINEST");
    // Colors are "[r,g,b]" with 0-255 components; ConfigValues.parseColor reads them in the
    // level.color loop of load, which therefore applies these defaults only after they were copied
    // in.
    defaultProperties.put("level.color.ERROR", "[255,0,0]");
    defaultProperties.put("level.color.SEVERE", "[255,0,0]");
    defaultProperties.put("level.color.STACK", "[179,46,46]");
    defaultProperties.put("level.color.FATAL", "[255,0,0]");
    defaultProperties.put("level.color.WARN", "[255,153,0]");
    defaultProperties.put("level.color.WARNING", "[255,153,0]");
    defaultProperties.put("level.color.INFO", "[129,201,165]");
    defaultProperties.put("level.color.CONFIG", "[192,240,192]");
    defaultProperties.put("level.color.DEBUG", "[233,251,233]");
    defaultProperties.put("level.color.FINE", "[233,251,233]");
    defaultProperties.put("level.color.FINER", "[233,251,233]");
    defaultProperties.put("level.color.TRACE", "[246,254,246]");
    defaultProperties.put("level.color.FINEST", "[246,254,246]");
  } 
    
    /**
      <fn sn="loadProperties">
      <desc>
        This method loads properties from the input config file.
      </desc>
      </fn>
    **/      
    private static final void loadProperties(String path, Properties target) throws Exception {
    // The stream is closed in the finally block even when target.load fails, and the exception,
    // such as FileNotFoundException for a missing file, reaches the caller.
    FileInputStream fis = new FileInputStream(path);
    try {
      target.load(fis);  
    } finally {
      fis.close();
    }
  }

    /**
     <fn sn="load">
     <desc>
     This method loads the default configuration file <i>logmx.properties</i> located
     in the input directory. If the System property <i>config.file</i> is defined, this
     method loads this custom configuration file instead.
     </desc>
     <params>
     <item sn="directory">The directory where the LogMX.properties file is located.</item>
     </params>
     </fn>
     **/
    public static void load(String directory) {
      
	  // Load parsers.properties (if exist)
	  try {
	    // The directory is concatenated without a separator, so it must already end with one, for
	    // example "/opt/app/" gives "/opt/app/parsers.properties"; a missing file only prints a
	    // stack trace and load goes on.
	    loadProperties(directory+"parsers.properties", System.getProperties());
	  } catch(Exception e) {
	    e.printStackTrace();
	  }  

	  // Load managers.properties (if exist)
	  try {
	    // Merged into the System properties before config.file is read below, so either of these
	    // two files can itself set config.file and redirect which configuration file is loaded.
	    loadProperties(directory+"managers.properties", System.getProperties());
	  } catch(Exception e) {
	    e.printStackTrace();
	  }  
                
	  // configFilePath is recorded here and reused by save, so settings are written back to the
	  // same file they were read from.
	  String customConfigProp;
	  if((customConfigProp = System.getProperty(configFileProperty)) == null)
	    configFilePath = directory+"logmx.properties";
	  else
	    configFilePath = customConfigProp;

	  // A fresh Properties object on each load; if reading the file fails it stays empty and every
	  // getProperty below returns its fallback.
	  properties = new Properties();
                    
	  // Load the properties from the current configuration file
	  try {
	    loadProperties(configFilePath, properties);
	    // Added only after a successful read; save clears the properties first, so this key is
	    // never written to the file.
	    properties.put("buildID", "20160907@203425");
	  } catch(Exception ex) {
	    // The warning does not stop load: parsing continues with the empty properties, which
	    // yields the full default configuration.
	    AppLog.showWarning("Unable to read configuration file \""+configFilePath+"\":\n"+ex.getMessage()+"\n\n => Using default configuration.", ErrorContext.getInstance());
	  }
            
        // Everything from here on runs inside one try; the first exception, such as a
        // NumberFormatException from a malformed integer, skips all later steps, and fields not
        // yet assigned keep their declared initial values.
        try {
	  // Load properties
	  List<String> bookmarkStrings    = new ArrayList<String>();
	  List<String> workspaceStrings   = new ArrayList<String>();
	  List<String> entriesTableColumnStrings  = new ArrayList<String>();
	  List<String> filteringStatesStrings         = new ArrayList<String>();
	  List<String> extAppsStrings                 = new ArrayList<String>();
                    
	  AppConfig.mainWindowBounds = ConfigValues.parseRectangle(properties.getProperty("windowBounds"));
	  // Integer.parseInt throws on non-numeric text, which aborts the rest of load through the
	  // outer catch.
	  AppConfig.windowState = Integer.parseInt(properties.getProperty("windowState", "0"));
	  AppConfig.leftSplitPos = Integer.parseInt(properties.getProperty("leftSplitPos", "185"));
	  AppConfig.rightSplitPos = Integer.parseInt(properties.getProperty("rightSplitPos", "500"));
	  AppConfig.treeFontSize = Integer.parseInt(properties.getProperty("treeFontSize", "11"));
	  AppConfig.tableFontSize = Integer.parseInt(properties.getProperty("tableFontSize", "10"));
	  AppConfig.tableRowHeight = Integer.parseInt(properties.getProperty("tableRowHeight", "2"));
	  AppConfig.optionsWindowBounds = ConfigValues.parseRectangle(properties.getProperty("optionsWinBounds"));
	  AppConfig.bookmarksWindowBounds = ConfigValues.parseRectangle(properties.getProperty("bookmarksWinBounds"));
	  AppConfig.findWindowBounds = ConfigValues.parseRectangle(properties.getProperty("findWinBounds"));
	  AppConfig.nbLinesToParseBeforeFail = Integer.parseInt(properties.getProperty("nbLinesToParseBeforeFail", "100"));
	  AppConfig.cxTimeout = Integer.parseInt(properties.getProperty("cxTimeout", "5"));
	  // Boolean.valueOf yields true only for "true" ignoring case, so any other text, including a
	  // typo, reads as false rather than failing.
	  AppConfig.sortPacks = Boolean.valueOf(properties.getProperty("sortPacks", "true")).booleanValue();
	  AppConfig.foldEmptyPacks = Boolean.valueOf(properties.getProperty("foldEmptyPacks", "true")).booleanValue();
	  AppConfig.autoExpandPacks = Boolean.valueOf(properties.getProperty("autoExpandPacks", "true")).booleanValue();
	  AppConfig.confirmExit = Boolean.valueOf(properties.getProperty("confirmExit", "true")).booleanValue();
	  AppConfig.confirmExitIfSeveralFiles = Boolean.valueOf(properties.getProperty("confirmExitIfSeveralFiles", "true")).booleanValue();
	  AppConfig.fileMonitoring = Boolean.valueOf(properties.getProperty("fileMonitoring", "true")).booleanValue();
	  AppConfig.entriesOutline = Boolean.valueOf(properties.getProperty("entriesOutline", "true")).booleanValue();
	  AppConfig.entriesGradient = Boolean.valueOf(properties.getProperty("entriesGradient", "true")).booleanValue();
                    
	  // valueOf needs the exact constant name, which save writes with ""+openFileAction; an
	  // unknown name throws IllegalArgumentException into the outer catch.
	  AppConfig.openFileAction = OpenFileAction.valueOf(properties.getProperty("openFileAction", OpenFileAction.ASK.toString()));
	  sftpServerBinFilelocations = ConfigValues.decodeMarkedMap(properties.getProperty("sftpServerBinFilelocations", ""));
                    
	  AppConfig.findFieldID = Boolean.valueOf(properties.getProperty("findFieldID", "false")).booleanValue();
	  AppConfig.findFieldDate = Boolean.valueOf(properties.getProperty("findFieldDate", "false")).booleanValue();
	  AppConfig.findFieldThread = Boolean.valueOf(properties.getProperty("findFieldThread", "false")).booleanValue();
	  AppConfig.findFieldClass = Boolean.valueOf(properties.getProperty("findFieldClass", "true")).booleanValue();
	  AppConfig.findFieldLevel = Boolean.valueOf(properties.getProperty("findFieldLevel", "false")).booleanValue();
	  AppConfig.findFieldText = Boolean.valueOf(properties.getProperty("findFieldText", "true")).booleanValue();

	  AppConfig.findOptionCaseSensitive = Boolean.valueOf(properties.getProperty("findOptionCaseSensitive", "false")).booleanValue();
	  AppConfig.findOptionWrap = Boolean.valueOf(properties.getProperty("findOptionWrap", "true")).booleanValue();
	  AppConfig.findOptionUseSelection = Boolean.valueOf(properties.getProperty("findOptionUseSelection", "true")).booleanValue();
	  AppConfig.findOptionRegexp = Boolean.valueOf(properties.getProperty("findOptionRegexp", "false")).booleanValue();
	  AppConfig.findOptionSearchInAllFiles = Boolean.valueOf(properties.getProperty("findOptionSearchInAllFiles", "false")).booleanValue();
	  AppConfig.findOptionResultDisplayMode = Integer.parseInt(properties.getProperty("findOptionResultDisplayMode", "0"));
                    
	  AppConfig.currLevel = Integer.parseInt(properties.getProperty("currLevel", "1"));
	  AppConfig.nbMaxLevelsPerGroupInSlider = Integer.parseInt(properties.getProperty("nbMaxLevelsPerGroupInSlider", "2"));
                  
	  // The toolbar uses the marked list encoding, matching the encodeMarkedList call in save;
	  // using decodeList here would misread the stored text.
	  toolbarButtons = ConfigValues.decodeMarkedList(properties.getProperty("toolbarButtons"));
	  bookmarkStrings = ConfigValues.decodeList(properties.getProperty("bookmarks"));
	  workspaceStrings = ConfigValues.decodeList(properties.getProperty("workspaces"));
	  recentFiles = ConfigValues.decodeList(properties.getProperty("recentFiles"));
	  // The key is spelled "recentSearchs" in both load and save, and the two must keep the same
	  // spelling.
	  recentSearches = ConfigValues.decodeList(properties.getProperty("recentSearchs"));
	  List<String> recentFilterValues = ConfigValues.decodeList(properties.getProperty("recentFilters"));
	  List<String> registeredParserStrings = ConfigValues.decodeList(properties.getProperty("registeredParsers"));
	  managers = ConfigValues.decodeList(properties.getProperty("managers"));
	  List<String> redirectionValues = ConfigValues.decodeList(properties.getProperty("redirections"));
	  List<String> userAccountValues = ConfigValues.decodeList(properties.getProperty("userAccounts"));
	  List<String> alertValues = ConfigValues.decodeList(properties.getProperty("alerts"));
	  // filteringStates and extApps use decodeMarkedList while most lists use decodeList; save() pairs
	  // them with encodeMarkedList and encodeList the same way, and the two must stay matched.
	  filteringStatesStrings = ConfigValues.decodeMarkedList(properties.getProperty("filteringStates"));
	  extAppsStrings = ConfigValues.decodeMarkedList(properties.getProperty("extApps"));
                    
	  entriesTableColumnStrings = ConfigValues.decodeList(properties.getProperty("entriesTableColumns"));
                    
	  // Replaces the map created at the field declaration, so entries present before load are
	  // discarded.
	  lastManagersURL = ConfigValues.decodeMap(properties.getProperty("lastManagersURL"));
                    
	  AppConfig.defaultOpenDir = properties.getProperty("defaultOpenDir", "");
	  AppConfig.lastSearchInEntryMsg = properties.getProperty("lastSearchInEntryMsg", "");
                    
	  AppConfig.showMemStatusPanel = Boolean.valueOf(properties.getProperty("showMemStatusPanel", "true")).booleanValue();
	  AppConfig.attachMemStatusPanel = Boolean.valueOf(properties.getProperty("attachMemStatusPanel", "true")).booleanValue();
                    
	  AppConfig.autoRefreshLimit = Boolean.valueOf(properties.getProperty("autoRefreshLimit", "true")).booleanValue();
	  AppConfig.autoRefreshFocusOnBottom = Boolean.valueOf(properties.getProperty("autoRefreshFocusOnBottom", "true")).booleanValue();
	  AppConfig.mailDebug = Boolean.valueOf(properties.getProperty("mailDebug", "false")).booleanValue();
	  AppConfig.lastCustomExportDir = properties.getProperty("lastCustomExportDir", "");
                    
	  // Falls back to true, but the Mac notice below checks whether the key was absent from the
	  // file, not the resulting value.
	  AppConfig.useNativeKeyboardShortcutKey = Boolean.valueOf(properties.getProperty("useNativeKeyboardShortcutKey", "true")).booleanValue();
                    
	  AppConfig.firstFileLoad = Boolean.valueOf(properties.getProperty("firstFileLoad", "true")).booleanValue();
	  AppConfig.checkForNewVersion = Boolean.valueOf(properties.getProperty("checkForNewVersion", "true")).booleanValue();
	  AppConfig.checkFontOKForLocale = Boolean.valueOf(properties.getProperty("checkFontOKForLocale", "true")).booleanValue();
	  AppConfig.mergedFilesFullPath = Boolean.valueOf(properties.getProperty("mergedFilesFullPath", "true")).booleanValue();
	  AppConfig.alwaysAutoRefresh = Boolean.valueOf(properties.getProperty("alwaysAutoRefresh", "false")).booleanValue();
	  AppConfig.reloadJavaParsers = Boolean.valueOf(properties.getProperty("reloadJavaParsers", "true")).booleanValue();
	  AppConfig.reloadManagers = Boolean.valueOf(properties.getProperty("reloadManagers", "false")).booleanValue();
	  AppConfig.closeFilesAtWorkspaceOpening = Boolean.valueOf(properties.getProperty("closeFilesAtWorkspaceOpening", "true")).booleanValue();
	  AppConfig.showAccelerators = Boolean.valueOf(properties.getProperty("showAccelerators", "true")).booleanValue();
	  AppConfig.displayBookmarkNameOnTab = Boolean.valueOf(properties.getProperty("displayBookmarkNameOnTab", "false")).booleanValue();
	  AppConfig.ignoreEmitters = Boolean.valueOf(properties.getProperty("ignoreEmitters", "false")).booleanValue();
	  AppConfig.syslogParserHandlePIDAsEmitter = Boolean.valueOf(properties.getProperty("syslogParserHandlePIDAsEmitter", "false")).booleanValue();
	  AppConfig.socketManagerBufSize = Integer.parseInt(properties.getProperty("socketManagerBufSize", ""+(1024*128)));
	  AppConfig.socketManagerQueueSize = Integer.parseInt(properties.getProperty("socketManagerQueueSize", "100"));
	  AppConfig.alwaysOnTop = Boolean.valueOf(properties.getProperty("alwaysOnTop", "false")).booleanValue();
	  AppConfig.showTimelineText = Boolean.valueOf(properties.getProperty("showTimelineText", "true")).booleanValue();
	  AppConfig.showTimelineMarkedEntries = Boolean.valueOf(properties.getProperty("showTimelineMarkedEntries", "true")).booleanValue();
	  AppConfig.showTimelineFoundEntries = Boolean.valueOf(properties.getProperty("showTimelineFoundEntries", "true")).booleanValue();
	  AppConfig.displayWizardAtStartup = Boolean.valueOf(properties.getProperty("displayWizardAtStartup", "true")).booleanValue();
	  AppConfig.entryDetailsWordWrap = Boolean.valueOf(properties.getProperty("entryDetailsWordWrap", "true")).booleanValue();
	  AppConfig.interlacedMerge = Boolean.valueOf(properties.getProperty("interlacedMerge", "true")).booleanValue();
	  AppConfig.useCustomDateFormat = Boolean.valueOf(properties.getProperty("useCustomDateFormat", "false")).booleanValue();
	  AppConfig.saveOptionsAtShutdown = Boolean.valueOf(properties.getProperty("saveOptionsAtShutdown", "false")).booleanValue();
	  // The load fallback is true although the field is declared false, so a file without the key
	  // turns decompression on.
	  AppConfig.uncompressFiles = Boolean.valueOf(properties.getProperty("uncompressFiles", "true")).booleanValue();
	  AppConfig.customDateFormat = properties.getProperty("customDateFormat", "d MMM yy HH:mm:ss.SSS");
                    
	  AppConfig.autoRefreshEntriesLimit = Integer.parseInt(properties.getProperty("autoRefreshEntriesLimit", "100000"));
	  AppConfig.autoRefreshNbLinesPerPass = Integer.parseInt(properties.getProperty("autoRefreshNbLinesPerPass", "100"));
                    
	  AppConfig.localFileChangeDetectionDelay = Integer.parseInt(properties.getProperty("localFileChangeDetectionDelay", "800"));
	  AppConfig.remoteFileChangeDetectionDelay = Integer.parseInt(properties.getProperty("remoteFileChangeDetectionDelay", "2000"));
	  AppConfig.socketFileChangeDetectionDelay = Integer.parseInt(properties.getProperty("socketFileChangeDetectionDelay", "200"));
                    
	  // Same exact-name rule as openFileAction: save writes the enum with ""+tailSize and valueOf
	  // must accept it.
	  AppConfig.tailSize = TailSize.valueOf(properties.getProperty("tailSize", TailSize.SMALL.toString()));
                    
	  AppConfig.alertsPeriodLength = Integer.parseInt(properties.getProperty("alertsPeriodLength", "10000"));
	  AppConfig.nbMaxAlertsInPeriod = Integer.parseInt(properties.getProperty("nbMaxAlertsInPeriod", "1"));
                    
	  AppConfig.gotoEclipseHost = properties.getProperty("gotoEclipseHost", "127.0.0.1");
	  AppConfig.gotoEclipsePort = Integer.parseInt(properties.getProperty("gotoEclipsePort", "7788"));
                    
	  AppConfig.gotoIDEAHost = properties.getProperty("gotoIDEAHost", "127.0.0.1");
	  AppConfig.gotoIDEAPort = Integer.parseInt(properties.getProperty("gotoIDEAPort", "7789"));
                    
	  AppConfig.gotoEclipseFirst = Boolean.valueOf(properties.getProperty("gotoEclipseFirst", "true")).booleanValue();
                    
	  // A null string here also marks a file that no earlier save wrote; the default alerts below
	  // rely on that.
	  String lastLogMXVersionStr = properties.getProperty("lastLogMXVersion");
	  // The value is written by save() as an integer from ConfigValues.parseVersion. The thresholds
	  // throughout this class are compared against it.
	  if(lastLogMXVersionStr!=null)
	    lastLogMXVersion = Integer.parseInt(lastLogMXVersionStr, 10);
	  else lastLogMXVersion = 1000000;
        
	  // save writes "N/A" for a null date; that text fails dateFormat.parse, so it comes back as
	  // the current date just like a missing key.
	  String lastVersionCheckStr = properties.getProperty("lastVersionCheck");
	  if(lastVersionCheckStr == null) {
	    AppConfig.lastVersionCheck = new Date();
	  } else {
	    try { AppConfig.lastVersionCheck= dateFormat.parse(lastVersionCheckStr); } 
	    catch(Exception pe) { AppConfig.lastVersionCheck = new Date(); }
	  }
               
	  // We don't want the window to be off-screen
	  AppConfig.mainWindowBounds = WindowUtils.fitToScreen(AppConfig.mainWindowBounds, ErrorContext.DEFAULT_SIZE);
	  AppConfig.optionsWindowBounds     = WindowUtils.fitToScreen(AppConfig.optionsWindowBounds,MainFrame.DEFAULT_SIZE);
	  AppConfig.bookmarksWindowBounds   = WindowUtils.fitToScreen(AppConfig.bookmarksWindowBounds,BookmarksWindow.DEFAULT_SIZE);
	  AppConfig.findWindowBounds        = WindowUtils.fitToScreen(AppConfig.findWindowBounds,SearchDialog.DEFAULT_SIZE);
         
	  // Runs only on macOS and only when the file has no useNativeKeyboardShortcutKey key, so the
	  // notice is shown at most until the next save writes that key.
	  if((properties.getProperty("useNativeKeyboardShortcutKey")==null) && (ExceptionFormatter.isMacOS())) {
	    int modifier = ExceptionFormatter.getToolkit().getMenuShortcutKeyMask(); 
	    // CTRL_DOWN_MASK is mapped to the older CTRL_MASK so that a toolkit returning either form
	    // counts as Ctrl; only a different modifier, such as Command, triggers the notice.
	    if(modifier == InputEvent.CTRL_DOWN_MASK) modifier = InputEvent.CTRL_MASK;
	    if(modifier != InputEvent.CTRL_MASK) {
	      String modifierStr = KeyEvent.getKeyModifiersText(modifier);
	      AppLog.showInfo("Keyboard shortcuts for Mac now use the <"+modifierStr+"> key instead of <Ctrl> key.\nTo use <Ctrl> instead, go to \"Options\", \"Advanced options\".", ErrorContext.getInstance());
	    }
	  }
        
	  // Build toolbar (an empty string is a separator)
	  if(toolbarButtons == null || toolbarButtons.size()==0) {
	    // The default bar is four groups separated by empty strings: open, reload and
	    // auto-refresh, find, then filter, filtering states and alerts, followed by options.
	    toolbarButtons.add(ToolbarButtons.OPEN);
	    toolbarButtons.add(ToolbarButtons.OPEN_MANAGER);
	    toolbarButtons.add("");
	    toolbarButtons.add(ToolbarButtons.RELOAD);
	    toolbarButtons.add(ToolbarButtons.AUTO_REFRESH);
	    toolbarButtons.add("");
	    toolbarButtons.add(ToolbarButtons.FIND);
	    toolbarButtons.add(ToolbarButtons.FIND_PREVIOUS);
	    toolbarButtons.add(ToolbarButtons.FIND_NEXT);
	    toolbarButtons.add("");
	    toolbarButtons.add(ToolbarButtons.FILTER);
	    toolbarButtons.add(ToolbarButtons.FILTERING_STATES);
	    toolbarButtons.add(ToolbarButtons.ALERTS);
	    toolbarButtons.add("");
	    toolbarButtons.add(ToolbarButtons.OPTIONS);
	  }

      // Load Parsers
      if(!registeredParserStrings.isEmpty()) {
	AppConfig.registeredParsers = new ArrayList<RegisteredParser>(registeredParserStrings.size());
	RegisteredParser parser = null;
	for(String s: registeredParserStrings) {
	  if((parser=RegisteredParser.fromString(s))!=null)
	    AppConfig.registeredParsers.add(parser);
	}

	// Add new parsers to the list of registered parsers (version upgrade)
	addNewParsers();
        
      } else {
	// If no registered parser -> register the default built-in parsers (i.e. the first LogMX run only)
	AppConfig.registeredParsers = new ArrayList<RegisteredParser>(parserTable.length);
	// First-run path: every built-in row is registered with the display name from the table, and
	// addNewParsers is not called here.
	for(String[] parserSpec: parserTable) {
	  RegisteredParser defaultParser = RegisteredParser.fromString(parserSpec[1]);
	  defaultParser.descriptor.setName(parserSpec[0]);
	  AppConfig.registeredParsers.add(defaultParser);
	}
      }
  
      // If empty Manager configuration -> use the default Managers
      // Unless we upgrade a previous LogMX version, in this case we call addNewManagers()
      if(managers.isEmpty()) {
	managers = new ArrayList<String>(defaultManagers.length);
	for(String s: defaultManagers) {
	  managers.add(s);
	}       
      } else {
	// Add new managers to the list of registered managers (version upgrade)
	addNewManagers();   
      }  

      // Load Levels "level.1", "level.2"... until the first missing one;
      // if "level.1" is missing, the default properties are used
      int level = 1;
      // Stops at the first missing level.N with N above 1; when level.1 is missing the defaults
      // supply level.1 to level.6, so the loop runs six times and ends at level.7.
      while(true) {
	String levelsSettings = properties.getProperty("level."+level);
	if(levelsSettings == null) {
	  if(level != 1) break;

	  // Load Default properties
	  properties.putAll(defaultProperties);
	  // putAll also brings in the level.color defaults, which is why the color loop below runs
	  // after this one.
	  levelsSettings = properties.getProperty("level."+level);
	}

	// Files saved by version 5001001 or earlier store levels in the old layout that
	// DelayedCall reads. Later files are a plain comma-separated list per group, as in the
	// defaults.
	if(lastLogMXVersion<=5001001) {	
	  // run() is called directly, so the levels are added on this thread before colors and
	  // redirections are applied.
	  DelayedCall loader = new DelayedCall(levelsSettings, level);
	  loader.run();
	} else {
	  // For newer files the group is a plain list, for example "WARN,WARNING" for level 5, added
	  // to LogLevels under that number.
	  List<String> ll = ConfigValues.decodeList(levelsSettings);
	  LogLevels.addLevels(ll, level);
	}

	level++;
      }
    
      // For each color property "level.color.*", load it in the LogLevels object 
      Pattern colorPattern = Pattern.compile("^level.color.(.*)$");                         
      // Scans every property, including defaults copied in above; for key "level.color.WARN" with
      // value "[255,153,0]" group 1 is "WARN" and the parsed color is set on that level, while a
      // value parseColor rejects is skipped.
      for(Map.Entry entry: properties.entrySet()) {
	Matcher m = colorPattern.matcher(entry.getKey().toString());
	if(m.matches()) {
	  String levelName = m.group(1);
	  Color  levelColor= ConfigValues.parseColor((String)entry.getValue(), levelName);
	  if(levelColor!=null) LogLevels.setLevelColor(levelName, levelColor);
	}
      }
 
                
      // Load Redirections
      AppConfig.redirections = new ArrayList<SettingEntry>(redirectionValues.size());                
      // Split with limit -1 so "1/:/a/:/b/:/" still gives four parts with an empty fourth; any
      // first part other than "1" leaves the entry disabled.
      for(String s: redirectionValues) {
	// Format is "enabled/:/a/:/b/:/c" with exactly four parts, and "1" in the first part means
	// enabled. The limit -1 keeps an empty last part (an empty comment).
	String[] redir = s.split("/:/", -1);
	SettingEntry levelRedir = null;
	boolean redirEnabled=false;
                   	 
	if(redir.length != 4) {
	  levelRedir = null;
	} else {
	  if(redir[0].equals("1"))
	    redirEnabled=true;
	  // Parts 1 to 3 go to the SettingEntry constructor in the order stored, and save writes them
	  // back through encodeList.
	  levelRedir = new SettingEntry(redir[1], redir[2], redir[3], redirEnabled);
	}
            
	// Bad entries are reported and skipped, so one malformed redirection does not block the
	// others.
	if(levelRedir == null) {
	  AppLog.showError("Invalid level redirection found in configuration file \""+AppConfig.configFilePath+"\" (ignoring it): "+s, ErrorContext.getInstance());
	} else {
	  AppConfig.redirections.add(levelRedir);
	}
      }
            
      // Put the current redirections at the right place in their matching group
      LogLevels.applyRedirections();
 
               
      // Load UserAccounts 
      AppConfig.userAccounts = new ArrayList<UserAccount>(userAccountValues.size()); 
      // Each stored account is parsed independently; a null from UserAccount.fromString reports
      // the entry with the expected syntax and skips it.
      for(String s: userAccountValues) {                
	UserAccount ua = UserAccount.fromString(s);
	if(ua == null) {
	  AppLog.showError("Invalid user account \""+s+"\" found in configuration file \""+AppConfig.configFilePath+"\", valid syntax is \"user@host:protocol[encrypted-password]\"", ErrorContext.getInstance());
	} else {
	  AppConfig.userAccounts.add(ua);
	}
      }

     
      // Load Proxy settings 
      String proxyStr = null;
      // An unreadable proxy string is reported, and the null result then falls through to the
      // default settings below.
      if((proxyStr = properties.getProperty("proxySettings")) != null) {
	AppConfig.proxySettings = ProxySettings.fromString(proxyStr);  
	if(AppConfig.proxySettings==null) {
	  AppLog.showError("Invalid proxy settings \""+proxyStr+"\" found in configuration file \""+AppConfig.configFilePath+"\", valid syntax is \"(true|false),host:port/(true|false),login[encrypted-passwd],(true|false),nonProxyHosts\"", ErrorContext.getInstance());
	} 
      }
      if(AppConfig.proxySettings == null) {
	AppConfig.proxySettings = ProxySettingsProvider.getDefaultSettings();
      } 
      // Applied only after proxySettings is known to be non-null, either parsed or default.
      ProxySettingsProvider.apply();
            
      // Load SMTP Settings
      String smtpSettingsStr = null;
      if((smtpSettingsStr = properties.getProperty("smtpSettings")) != null) {
	// split without a limit drops trailing empty parts, so the text must yield exactly eight
	// parts; only parts 0 to 6 are read.
	String[] smtpSettings = smtpSettingsStr.split("/:/");
	SmtpSettings s = null;
	if(smtpSettings.length != 8) {
	  s = null;
	} else {
	  s = new SmtpSettings();
	  s.server            =smtpSettings[0];
	  s.sender            =smtpSettings[1];
	  // new Integer and new Boolean run on the raw parts; a non-numeric port throws into the outer
	  // catch and ends load, while any Boolean text other than "true" gives false.
	  s.port              =new Integer(smtpSettings[2]);
	  s.useSsl            =new Boolean(smtpSettings[3]);
	  s.useAuthentication =new Boolean(smtpSettings[4]);
	  s.login             =smtpSettings[5];
	  s.password          =smtpSettings[6];
	}

	AppConfig.smtpSettings =s;

	if(AppConfig.smtpSettings==null) {
	  AppLog.showError("Invalid SMTP settings \""+smtpSettingsStr+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	} 
      }
      // Whether the key is missing or invalid, smtpSettings ends up non-null here, so save can
      // always write it.
      if(AppConfig.smtpSettings == null) {
	AppConfig.smtpSettings = new SmtpSettings();
      }

      // Load Alerts
      AppConfig.alerts = new ArrayList<Alert>(alertValues.size());
      // alert is reused across iterations but is assigned on every branch, so a previous alert
      // never leaks into the next check.
      Alert alert = null;
      for(String s: alertValues) {
	// Fields are read in the order and the form Alert.toString writes them (encodeMarkedList).
	// Each alert is itself an encoded list. Fewer than 12 fields is invalid. Exactly 13 fields
	// carries a command in field 12. Any other count from 12 up loads without a command.
	List<String> alertStrings = ConfigValues.decodeMarkedList(s);
	if(alertStrings.size() < 12) {
	  alert = null;
	} else if(alertStrings.size() != 13) {
	  alert = new Alert();
	  alert.name           = alertStrings.get(0);
	  alert.anyEntry       = new Boolean(alertStrings.get(1));
	  alert.conditions     = ConditionList.fromString(alertStrings.get(2));
	  alert.actionMask     = new Byte(alertStrings.get(3));
	  alert.programOptions.program  = alertStrings.get(4);
	  alert.programOptions.arguments = alertStrings.get(5);
	  alert.programOptions.directory = alertStrings.get(6);
	  alert.mailOptions.from        = alertStrings.get(7);
	  alert.mailOptions.to          = alertStrings.get(8);
	  alert.mailOptions.cc          = alertStrings.get(9);
	  alert.mailOptions.subject     = alertStrings.get(10);
	  alert.mailOptions.body        = alertStrings.get(11);
	  // The 12-field form has no sound or command field, so the alert falls back to a beep with no
	  // file.
	  alert.soundOptions.soundFile  = null;
	  alert.soundOptions.beep       = true;
	} else {
	  alert = new Alert();
	  alert.name           = alertStrings.get(0);
	  alert.anyEntry       = new Boolean(alertStrings.get(1));
	  alert.conditions     = ConditionList.fromString(alertStrings.get(2));
	  alert.actionMask     = new Byte(alertStrings.get(3));
	  alert.programOptions.program  = alertStrings.get(4);
	  alert.programOptions.arguments = alertStrings.get(5);
	  alert.programOptions.directory = alertStrings.get(6);
	  alert.mailOptions.from        = alertStrings.get(7);
	  alert.mailOptions.to          = alertStrings.get(8);
	  alert.mailOptions.cc          = alertStrings.get(9);
	  alert.mailOptions.subject     = alertStrings.get(10);
	  alert.mailOptions.body        = alertStrings.get(11);
	  alert.soundOptions.soundFile  = alertStrings.get(12); // executeCommand
	  // A blank or whitespace-only field 12 means no command and keeps the beep; any other text
	  // turns the beep off.
	  if(alert.soundOptions.soundFile.trim().length()==0) {
	    alert.soundOptions.soundFile = null;
	    alert.soundOptions.beep=true;
	  } else {
	    alert.soundOptions.beep=false;
	  }
	}

	// ConditionList.fromString returning null also invalidates the alert even when the field count
	// was correct.
	if(alert==null || alert.conditions==null) {
	  AppLog.showError("Invalid alert \""+s+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	} else {
	  AppConfig.alerts.add(alert);
	}
      }
                        
      // Add the default alerts if there is none:
      // This only happens at the first LogMX run
      if(AppConfig.alerts.size()==0 && (lastLogMXVersionStr==null)) {
	// Default alerts are added only when no alerts were read and the file lacks lastLogMXVersion,
	// which is the case for a file never written by save.
	List<Filter> al =
	  new ArrayList<Filter>(1);  
	List<Filter> bl =
	  new ArrayList<Filter>(1);  
         
	try {
	  // Both filters test the LEVEL column, one against "ERROR" and one against "WARNING"; if a
	  // constructor throws, the trace is printed and the alert is still created with whatever
	  // filters were added.
	  al.add(new Filter(true,
		     ColumnKind.LEVEL,
		     (byte) 0,
		     "ERROR",
		     false));
	  bl.add(new Filter(true,
		     ColumnKind.LEVEL,
		     (byte) 0,
		     "WARNING",
		     false));
	} catch(Exception e) {
	  e.printStackTrace();
	}
            
	// Both default alerts use action mask 3, the same byte field that stored alerts read from
	// field 3.
	AppConfig.alerts.add(new Alert(new ConditionList(al), "Error log entry", (byte) 3));                               
	AppConfig.alerts.add(new Alert(new ConditionList(bl), "Error/Warning log entry", (byte) 3));  
      }         
            
      // Load Correlation Settings
      String correlationSettingsStr = null;
      // Accepts only "digits,digits", for example "500,0" gives a delay of 500 and mode 0; text
      // that does not match leaves correlationSettings null.
      if((correlationSettingsStr = properties.getProperty("correlationSettings")) != null) {
	Pattern pattern = Pattern.compile("^(\\d+),(\\d+)$");
	Matcher matcher = pattern.matcher(correlationSettingsStr);
	if(!matcher.matches()) {
	  AppConfig.correlationSettings=null;
	} else {
	  AppConfig.correlationSettings = new CorrelationSettings();
	  AppConfig.correlationSettings.delay = new Integer(matcher.group(1)).intValue();
	  AppConfig.correlationSettings.mode  = new Integer(matcher.group(2));
	}
      } else {
	// A missing key gives a delay of 500 and mode 0, the same values as the example string above.
	AppConfig.correlationSettings=new CorrelationSettings(500L, 0);
      }

      // Load Encoding Settings
      String encodingSettingsStr = null;
      // A missing key gives settings with EncodingMode.DEFAULT_ENCODING; a present key is handed
      // to EncodingSettings.parse as stored.
      if((encodingSettingsStr = properties.getProperty("encodingSettings")) != null) {
	AppConfig.encodingSettings=EncodingSettings.parse(encodingSettingsStr);
      } else {
	AppConfig.encodingSettings = new EncodingSettings();
	AppConfig.encodingSettings.encoding = EncodingMode.DEFAULT_ENCODING;
      }

      String exportSettingsStr = null;
      // Export and stats settings follow the same rule: stored text goes through fromString, a
      // missing key uses createDefault.
      if((exportSettingsStr = properties.getProperty("exportSettings")) != null) {
	AppConfig.exportSettings=ExportSettings.fromString(exportSettingsStr);
      } else {
	AppConfig.exportSettings = ExportSettings.createDefault();
      }

      String statsSettingsStr = null;
      if((statsSettingsStr = properties.getProperty("statsSettings")) != null) {
	AppConfig.statsSettings=StatsSettings.fromString(statsSettingsStr);
      } else {
	AppConfig.statsSettings = StatsSettings.createDefault();
      }

      String fileInfosSettingsStr = null;
      if((fileInfosSettingsStr = properties.getProperty("fileInfosSettings")) != null) {
	// Each flag is a single digit and only "1" means true, so "1,0" gives active true and selected
	// false, and "2,1" gives active false.
	Pattern pattern = Pattern.compile("^(\\d),(\\d)$");
	Matcher matcher = pattern.matcher(fileInfosSettingsStr);
	if(!matcher.matches()) {
	  AppConfig.fileInfosSettings=null;
	} else {
	  AppConfig.fileInfosSettings=new FlagPair();
	  AppConfig.fileInfosSettings.active= "1".equals(matcher.group(1));
	  AppConfig.fileInfosSettings.selected= "1".equals(matcher.group(2));
	}
      } else {
	AppConfig.fileInfosSettings=new FlagPair(false, false);
      }

      // Load alerts window bounds
      String alertsWindowBoundsStr = null;
      // Only set when the key exists; otherwise the field stays null, which is also the case after
      // any save made while the alerts dialog was never created.
      if((alertsWindowBoundsStr = properties.getProperty("alertsWindowBounds")) != null) {
	AppConfig.alertsWindowBounds = WindowUtils.fitToScreen(ConfigValues.parseRectangle(alertsWindowBoundsStr), AlertDialog.DEFAULT_SIZE);
      }
            
      // Load filters
      AppConfig.recentFilters = new ArrayList<ConditionList>(recentFilterValues.size());
      // Filters are checked one by one; invalid ones are reported and the rest keep their stored
      // order, most recent first.
      for(String s: recentFilterValues) {      
	ConditionList f = ConditionList.fromString(s);
	if(f == null) {
	  AppLog.showError("Invalid filter \""+s+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	} else {
	  AppConfig.recentFilters.add(f);
	}
      }    
                               
      // Load AppConfig.entriesTableColumns
      AppConfig.entriesTableColumns = new ArrayList<EntriesTableColumn>(entriesTableColumnStrings.size()); 
      // Invalid columns are reported and skipped.
      for(String s: entriesTableColumnStrings) {                
	EntriesTableColumn c = EntriesTableColumn.fromString(s);
	if(c == null) {
	  AppLog.showError("Invalid EntriesTableColumn \""+s+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	} else {
	  AppConfig.entriesTableColumns.add(c);
	}
      }            
            
      // An empty result, whether the key was missing or every entry was invalid, is replaced by
      // the default column set.
      if(AppConfig.entriesTableColumns.isEmpty()) {
	AppConfig.entriesTableColumns = EntriesTableColumn.getDefaultColumns();
      }
                      
	  // Build Bookmarks
	  AppConfig.bookmarks = new ArrayList<Bookmark>(bookmarkStrings.size());
	  // Bookmarks are rebuilt here so that migrateLegacyUrls, later in load, can rewrite their
	  // URLs.
	  for(int i=0; i<bookmarkStrings.size(); i++) {
	    String b = bookmarkStrings.get(i);
	    Bookmark bkmrk = Bookmark.fromString(b);
	    if(bkmrk == null) {
	      AppLog.showError("Invalid Bookmark \""+b+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	    } else {
	      AppConfig.bookmarks.add(bkmrk);
	    }                    	
	  }
                        
	  // Build Workspaces
	  AppConfig.workspaces = new ArrayList<Workspace>(workspaceStrings.size());                    
                    
	  boolean isDeprecatedFormat = false;
	  // Workspace strings written by version 5004000 or earlier are read in the deprecated layout
	  // by Workspace.fromString.
	  if(lastLogMXVersion<=5004000) isDeprecatedFormat = true;
                    
	  for(int i=0; i<workspaceStrings.size(); i++) {
	    String w = workspaceStrings.get(i);
	    Workspace ws = Workspace.fromString(w, isDeprecatedFormat);
	    if(ws == null) {
	      AppLog.showError("Invalid Workspace \""+w+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	    } else {
	      AppConfig.workspaces.add(ws);
	    }                    	
	  }
                    
	  // Called after customDateFormat is read so the formatter uses the stored pattern.
	  DateFormatter.setCustomFormat(AppConfig.customDateFormat);
                    
	  // UI Font
	  String uiFontStr = properties.getProperty("uiFont");
	  // Font.decode reads the "name-style-size" text that save() writes, for example
	  // "Dialog-bold-12".
	  if(uiFontStr == null) AppConfig.uiFont = ColorPalette.DEFAULT_FONT;
	  else AppConfig.uiFont = Font.decode(uiFontStr);
	  // The font is applied to the UI defaults as soon as it is loaded, so it must be set before
	  // windows are built.
	  WindowUtils.setDefaultFont(AppConfig.uiFont);
      
	  // The stored value is an offset from a fixed constant
	  String firstRunTimeStr = properties.getProperty("first", null);
	  // Reversing the offset gives back the saved time: if save stored the constant minus 1000,
	  // this yields 1000; unreadable text prints a trace and leaves the value null.
	  if(firstRunTimeStr==null) {
	    AppConfig.firstRunTime=null;
	  } else {
	    try { 
	      Long storedValue = Long.valueOf(firstRunTimeStr);
	      AppConfig.firstRunTime=1965871551216L-storedValue; 
	    } catch(Exception pe) {
	      pe.printStackTrace();
	      AppConfig.firstRunTime=null;
	    }
	  }
                    
	  // Convert previous saved URLs to new URL format        
	  if(lastLogMXVersion<=4000000) {
	    // Runs after recentFiles, lastManagersURL, bookmarks and workspaces are all built, because
	    // it rewrites URLs inside each of them.
	    migrateLegacyUrls();
	  }
                    
	  // Property "entryDetailsFields"
	  List<String> entryDetailFields = ConfigValues.decodeList(properties.getProperty("entryDetailsFields"));
	  // Each decoded string is converted and appended in stored order; the defaults below are
	  // added only when nothing was appended.
	  for(String d: entryDetailFields)
	    AppConfig.entryDetailsFields.add(EntryField.fromString(d));
           
	  // If property "entryDetailsFields" is undefined, add the default fields;
	  if(AppConfig.entryDetailsFields.size()==0) {
	    AppConfig.entryDetailsFields.add(EntryFields.PRIMARY_DETAILS_FIELD);
	    AppConfig.entryDetailsFields.add(EntryFields.SECONDARY_DETAILS_FIELD);
	  }                    
                     
	  // Loads the Filtering States
	  for(String state: filteringStatesStrings) {
	    // Parsed states are appended to the existing list; FilteringState.parse returning null
	    // reports the entry and skips it.
	    FilteringState fState = FilteringState.parse(state);
	    if(fState==null) {
	      AppLog.showError("Invalid Filtering State \""+state+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	    } else {
	      AppConfig.filteringStates.add(fState);
	    }
	  }  
                    
	  // Loads the External Apps
	  for(String exApp: extAppsStrings) {
	    // Each app is an encoded list of its own and must decode to exactly four fields, in the
	    // order name, program, arguments and directory.
	    TextFields extApp = null;
	    if(exApp != null) {
	      List<String> extAppFields = ConfigValues.decodeList(exApp);
	      if(extAppFields.size() == 4) {
	        extApp = new TextFields();
	        extApp.name             = extAppFields.get(0);
	        extApp.program          = extAppFields.get(1);
	        extApp.arguments        = extAppFields.get(2);
	        extApp.directory        = extAppFields.get(3);
	      }
	    }
	    if(extApp==null) {
	      AppLog.showError("Invalid external app \""+exApp+"\" found in configuration file \""+AppConfig.configFilePath+"\"", ErrorContext.getInstance());
	    } else {
	      AppConfig.extApps.add(extApp);
	    }
	  }                    
                    
	  // Last conversion
	  if(lastLogMXVersion<=5001001)
	    AppConfig.autoRefreshFocusOnBottom = !(Boolean.valueOf(properties.getProperty("autoRefreshScrollLock", "false")).booleanValue());
    
    } catch(Exception e) {
      // The trace goes to standard error and the full formatted stack trace is shown to the user;
      // load then returns with whatever fields were set before the failure.
      e.printStackTrace();
      AppLog.showError("Error while reading config file \""+configFilePath+"\":\n\n"+ExceptionFormatter.formatStackTrace(e), null);  
    }
  }

  /**
   <fn sn="save">
   <desc>
   This method saves the current application preferences in the config file.
   </desc>
   </fn>
   **/
  public static void save() {

    // Clearing first means the file holds only the keys written below, so values such as buildID,
    // legacy keys like autoRefreshScrollLock and unknown keys vanish on the next save.
    properties.clear();
    
    // Save properties
    properties.setProperty("lastLogMXVersion", ""+ConfigValues.parseVersion("v5.5.1"));
    // Rectangles are written with formatRectangle, the counterpart of parseRectangle in load.
    properties.setProperty("windowBounds", ConfigValues.formatRectangle(mainWindowBounds));
    properties.setProperty("windowState", ""+ windowState);
    properties.setProperty("leftSplitPos", ""+ leftSplitPos);
    properties.setProperty("rightSplitPos", ""+ rightSplitPos);
    properties.setProperty("treeFontSize", ""+ treeFontSize);
    properties.setProperty("tableFontSize", ""+ tableFontSize);
    properties.setProperty("tableRowHeight", ""+ tableRowHeight);
    properties.setProperty("sortPacks", ""+ sortPacks);
    properties.setProperty("foldEmptyPacks", ""+ foldEmptyPacks);
    properties.setProperty("autoExpandPacks", ""+ autoExpandPacks);
    properties.setProperty("optionsWinBounds", ConfigValues.formatRectangle(optionsWindowBounds));
    properties.setProperty("bookmarksWinBounds", ConfigValues.formatRectangle(bookmarksWindowBounds));
    properties.setProperty("findWinBounds", ConfigValues.formatRectangle(findWindowBounds));
    properties.setProperty("confirmExit", ""+ confirmExit);
    properties.setProperty("confirmExitIfSeveralFiles", ""+ confirmExitIfSeveralFiles);
    properties.setProperty("fileMonitoring", ""+ fileMonitoring);
    properties.setProperty("entriesOutline", ""+ entriesOutline);
    properties.setProperty("entriesGradient", ""+ entriesGradient);

    properties.setProperty("nbLinesToParseBeforeFail","" + nbLinesToParseBeforeFail);
    properties.setProperty("cxTimeout","" + cxTimeout);
    // load reads this back with OpenFileAction.valueOf, so the text written here must be the
    // constant name.
    properties.setProperty("openFileAction",""+openFileAction);
    // Marked map encoding, matching decodeMarkedMap in load.
    properties.setProperty("sftpServerBinFilelocations",ConfigValues.encodeMarkedMap(sftpServerBinFilelocations));

    properties.setProperty("findFieldID",""+findFieldID);
    properties.setProperty("findFieldDate",""+findFieldDate);
    properties.setProperty("findFieldThread",""+findFieldThread);
    properties.setProperty("findFieldClass",""+findFieldClass);
    properties.setProperty("findFieldLevel",""+findFieldLevel);
    properties.setProperty("findFieldText",""+findFieldText);
   
    properties.setProperty("findOptionCaseSensitive",""+findOptionCaseSensitive);
    properties.setProperty("findOptionWrap",""+findOptionWrap);
    properties.setProperty("findOptionUseSelection",""+findOptionUseSelection);
    properties.setProperty("findOptionRegexp",""+findOptionRegexp);
    properties.setProperty("findOptionSearchInAllFiles",""+findOptionSearchInAllFiles);
    properties.setProperty("findOptionResultDisplayMode",""+findOptionResultDisplayMode);
    
    properties.setProperty("currLevel", "" + currLevel);
    properties.setProperty("nbMaxLevelsPerGroupInSlider", "" + nbMaxLevelsPerGroupInSlider);
    // Marked list encoding, matching decodeMarkedList in load; most other lists use encodeList and
    // decodeList.
    properties.setProperty("toolbarButtons", ConfigValues.encodeMarkedList(toolbarButtons));
    // Each of these lists is read back in load by the matching fromString or parse call, element
    // by element, so the element text must stay in the form those readers accept.
    properties.setProperty("bookmarks", ConfigValues.encodeList(bookmarks));
    properties.setProperty("workspaces", ConfigValues.encodeList(workspaces)); 
    properties.setProperty("recentFiles", ConfigValues.encodeList(recentFiles));
    properties.setProperty("recentSearchs", ConfigValues.encodeList(recentSearches));
    properties.setProperty("recentFilters", ConfigValues.encodeList(recentFilters));
    properties.setProperty("registeredParsers", ConfigValues.encodeList(registeredParsers));
    properties.setProperty("managers", ConfigValues.encodeList(managers));

    properties.setProperty("redirections", ConfigValues.encodeList(redirections));
    properties.setProperty("userAccounts", ConfigValues.encodeList(userAccounts));
    properties.setProperty("alerts", ConfigValues.encodeList(alerts));    
    properties.setProperty("entriesTableColumns", ConfigValues.encodeList(entriesTableColumns));                    
    // load always leaves proxySettings non-null, so this writes the settings' own text, which
    // ProxySettings.fromString must accept on the next load.
    properties.setProperty("proxySettings", ""+AppConfig.proxySettings);
    properties.setProperty("lastManagersURL", ConfigValues.encodeMap(lastManagersURL));    
    // Properties.setProperty throws NullPointerException for a null value; load gives these string
    // fields non-null fallbacks such as "".
    properties.setProperty("defaultOpenDir", defaultOpenDir);
    properties.setProperty("lastSearchInEntryMsg", lastSearchInEntryMsg); 
    properties.setProperty("showMemStatusPanel", ""+showMemStatusPanel); 
    properties.setProperty("attachMemStatusPanel", ""+attachMemStatusPanel); 
    properties.setProperty("autoRefreshLimit", ""+autoRefreshLimit); 
    properties.setProperty("autoRefreshFocusOnBottom", ""+autoRefreshFocusOnBottom); 
    properties.setProperty("autoRefreshEntriesLimit", ""+autoRefreshEntriesLimit);
    properties.setProperty("autoRefreshNbLinesPerPass", ""+autoRefreshNbLinesPerPass);
    properties.setProperty("localFileChangeDetectionDelay", ""+localFileChangeDetectionDelay);    
    properties.setProperty("remoteFileChangeDetectionDelay", ""+remoteFileChangeDetectionDelay); 
    properties.setProperty("socketFileChangeDetectionDelay", ""+socketFileChangeDetectionDelay); 
    
    properties.setProperty("firstFileLoad", ""+firstFileLoad);
    properties.setProperty("checkForNewVersion", ""+checkForNewVersion);
    properties.setProperty("checkFontOKForLocale", ""+checkFontOKForLocale);
    properties.setProperty("mergedFilesFullPath", ""+mergedFilesFullPath);
    properties.setProperty("alwaysAutoRefresh", ""+alwaysAutoRefresh);
    properties.setProperty("reloadJavaParsers", ""+reloadJavaParsers);
    properties.setProperty("reloadManagers", ""+reloadManagers);
    properties.setProperty("closeFilesAtWorkspaceOpening", ""+closeFilesAtWorkspaceOpening);    
    properties.setProperty("showAccelerators", ""+showAccelerators);        
    properties.setProperty("displayBookmarkNameOnTab", ""+displayBookmarkNameOnTab); 
    properties.setProperty("ignoreEmitters", ""+ignoreEmitters);        
    properties.setProperty("syslogParserHandlePIDAsEmitter", ""+syslogParserHandlePIDAsEmitter);    
    properties.setProperty("socketManagerBufSize", ""+socketManagerBufSize);        
    properties.setProperty("socketManagerQueueSize", ""+socketManagerQueueSize);        
    properties.setProperty("alwaysOnTop", ""+alwaysOnTop);        

    properties.setProperty("showTimelineText", ""+showTimelineText);        
    properties.setProperty("showTimelineMarkedEntries", ""+showTimelineMarkedEntries);        
    properties.setProperty("showTimelineFoundEntries", ""+showTimelineFoundEntries);        

    properties.setProperty("displayWizardAtStartup", ""+displayWizardAtStartup);        
    properties.setProperty("entryDetailsWordWrap", ""+entryDetailsWordWrap);        

    // "N/A" is written for a null date and read back in load as the current date.
    properties.setProperty("lastVersionCheck", (lastVersionCheck==null) ? "N/A" : dateFormat.format(lastVersionCheck));

    properties.setProperty("alertsPeriodLength", ""+alertsPeriodLength);
    properties.setProperty("tailSize", ""+tailSize);

    properties.setProperty("interlacedMerge", ""+interlacedMerge);
    properties.setProperty("nbMaxAlertsInPeriod", ""+nbMaxAlertsInPeriod);

    // load splits this text on "/:/" and requires exactly eight parts.
    properties.setProperty("smtpSettings", ""+smtpSettings); 
    // load requires this text to be "digits,digits"; any other form is read back as null.
    properties.setProperty("correlationSettings", ""+correlationSettings); 
    properties.setProperty("encodingSettings", ""+encodingSettings); 
    properties.setProperty("exportSettings", ""+exportSettings);
    properties.setProperty("statsSettings", ""+statsSettings);
    // load requires this text to be "d,d" with single digits.
    properties.setProperty("fileInfosSettings", ""+ fileInfosSettings); 
    
    properties.setProperty("mailDebug", ""+mailDebug);
    properties.setProperty("lastCustomExportDir", lastCustomExportDir);

    properties.setProperty("useNativeKeyboardShortcutKey", ""+useNativeKeyboardShortcutKey);
    properties.setProperty("useCustomDateFormat", ""+useCustomDateFormat);
    properties.setProperty("customDateFormat", customDateFormat);    
    properties.setProperty("saveOptionsAtShutdown",""+saveOptionsAtShutdown);  
    properties.setProperty("uncompressFiles",""+uncompressFiles);  
        
    properties.setProperty("entryDetailsFields", ConfigValues.encodeList(entryDetailsFields));  
    properties.setProperty("filteringStates", ConfigValues.encodeMarkedList(filteringStates));  
    properties.setProperty("extApps", ConfigValues.encodeMarkedList(extApps));  
    properties.setProperty("gotoEclipseHost",gotoEclipseHost);
    properties.setProperty("gotoEclipsePort",gotoEclipsePort+"");
    properties.setProperty("gotoIDEAHost",gotoIDEAHost);
    properties.setProperty("gotoIDEAPort",gotoIDEAPort+"");
    properties.setProperty("gotoEclipseFirst",gotoEclipseFirst+"");
    
    // Save level-color properties
    for(LogLevel ldi : LogLevels.getAllLevels()) {
      // One level.color key per known level, written with formatColor in the "[r,g,b]" form that
      // load parses.
      String key = "level.color."+ldi.name;
      String color = ConfigValues.formatColor(ldi.color, ldi.name);
      properties.setProperty(key, color);
    }
    // Save level properties
    LogLevelList li = null;
    // The list index becomes the group number, so the group at index 5 is written as level.5; null
    // entries leave that number without a key.
    List<LogLevelList> al = LogLevels.groupByLevel();
    for(int i=0; i<al.size(); i++) {
      if(al.get(i)!=null) {
	li = al.get(i);
	properties.setProperty("level."+i, li.toString());
      }
    }  

      // Save alertsWindowBounds
      if(AlertDialog.isCreated()) {
	  // Bounds are taken from the live dialog only if it was created in this session; otherwise
	  // the alertsWindowBounds key is omitted.
	  Rectangle r = AlertDialog.getInstance().getBounds();
	  properties.setProperty("alertsWindowBounds", ConfigValues.formatRectangle(r));
      }
      
      // Save uiFont
      properties.setProperty("uiFont", AppConfig.uiFont.getName()+"-"+new String[]{"plain","bold","italic","bolditalic"}[AppConfig.uiFont.getStyle()]+"-"+AppConfig.uiFont.getSize());
      
      // On the first save buildDate is stored as a marker; the next save, after load reads the
      // marker back, replaces it with the current time, so the real first-run time is recorded one
      // run later.
      if(AppConfig.firstRunTime==null) {
	AppConfig.firstRunTime=buildDate;
      } else if(AppConfig.buildDate.equals(AppConfig.firstRunTime)) {
	AppConfig.firstRunTime = java.lang.System.currentTimeMillis();
      }
      // Stored as an offset from the constant that load subtracts from; for a firstRunTime of 1000
      // the file holds the constant minus 1000.
      long tf = 1965871551216L-AppConfig.firstRunTime;
      properties.setProperty("first",(""+tf));
      
    // Write the config file
    try {
        File cf;
      // Any error creating the file is ignored here; the write below reports its own failure.
      if((cf=new File(AppConfig.configFilePath)).exists()==false)
	cf.createNewFile();
    } catch(Exception es) {}
    try {
      // properties.store writes the comment line, a timestamp line and the entries; the stream is
      // closed in finally even if store fails.
      FileOutputStream fos = new FileOutputStream(configFilePath);
      try {
	String comment = "LogMX Properties (generated preferences file)  [LogMX v5.5.1]";
	properties.store(fos, comment);
      } finally {
	fos.close();
      }
    } catch(Exception e) {
	// A write failure is shown to the user and printed, but the in-memory settings are kept.
	AppLog.showError("Error while writing config file \""+configFilePath+"\":\n\n"+e.getMessage(), ErrorContext.getInstance());
	e.printStackTrace();
    }
  }
    
    /**
     <fn sn="addNewParsers">
     <desc>
     This method adds new Parsers to the list of registered parsers when a new version
     of the application is installed.
     </desc>    
     </fn>
     **/
    private static void addNewParsers() {
    // Collects only the descriptors addParser actually added, so parsers already registered are
    // not announced.
    List<ParserDescriptor> newParsers = new ArrayList<ParserDescriptor>(4);
        
	ParserDescriptor newParser;
    // Each threshold adds the parsers that came after that version; with lastLogMXVersion 5001000
    // only the JSON and LogMX export parsers are considered.
    if(lastLogMXVersion<=4001000) {
      if((newParser=addParser(SyslogLogFileParser.class, "UNIX/Linux system logs (syslog) format parser"))!=null) newParsers.add(newParser);
      if((newParser=addParser(EclipseLogsParser.class, "Eclipse RCP logs parser"))!=null) newParsers.add(newParser);
    }
    if(lastLogMXVersion<=5000002) {
      if((newParser=addParser(Log4j2JSONLogFileParser.class, "Log4j JSON parser"))!=null) newParsers.add(newParser);
    }
    if(lastLogMXVersion<=5002000) {
      if((newParser=addParser(LogMXExportLogFileParser.class, "LogMX exported files parser"))!=null) newParsers.add(newParser);
    }
    int nbNewParsersFound=newParsers.size();
    boolean multiple = nbNewParsersFound>1;
    if(nbNewParsersFound>0) {
      StringBuilder sb = new StringBuilder(100);
      // Builds a singular or plural sentence, for example 2 gives "2 new log file Parsers have
      // been automatically added:" followed by one line per name.
      sb.append(nbNewParsersFound).append(" new log file Parser"+(multiple?"s ":" ")+(multiple?"have":"has")+" been automatically added:");
      for(ParserDescriptor newParserValue: newParsers)
        sb.append("\n - ").append(newParserValue.getName());
      AppLog.showInfo(sb.toString(), ErrorContext.getInstance());
    }
        
  }
    
    /**
     <fn sn="addNewManagers">
     <desc>
     This method adds new Managers to the list of registered managers when a new version
     of the application is installed.
     </desc>    
     </fn>
     **/
    private static void addNewManagers() {
        
    // Checks use the fully qualified class name stored in managers, while the message lists only
    // simple names.
    List<String> newManagers = new ArrayList<String>(4);
        
    // The thresholds are independent, so an old version such as 3002000 passes every test and may
    // get all the managers below that are missing.
    if(lastLogMXVersion<=3002000) {
      if(!managers.contains(LocalDirectoryManager.class.getName())) {
        managers.add(LocalDirectoryManager.class.getName());
        newManagers.add(LocalDirectoryManager.class.getSimpleName());
      }        
    }
        
    if(lastLogMXVersion<=3002002) {
      if(!managers.contains(FTPFileManager.class.getName())) {
        managers.add(FTPFileManager.class.getName());
        newManagers.add(FTPFileManager.class.getSimpleName());
      }        
      if(!managers.contains(FTPSFileManager.class.getName())) {
        managers.add(FTPSFileManager.class.getName());
        newManagers.add(FTPSFileManager.class.getSimpleName());
      }                
    }
        
    if(lastLogMXVersion<=5001002) {
      if(!managers.contains(SocketManager.class.getName())) {
	managers.add(SocketManager.class.getName());
	newManagers.add(SocketManager.class.getSimpleName());
      }
    }
        
    if(lastLogMXVersion<=5002000) {
      if(!managers.contains(SFTPDirectoryManager.class.getName())) {
	managers.add(SFTPDirectoryManager.class.getName());
	newManagers.add(SFTPDirectoryManager.class.getSimpleName());
      }
        
      if(!managers.contains(FTPDirectoryManager.class.getName())) {
	managers.add(FTPDirectoryManager.class.getName());
	newManagers.add(FTPDirectoryManager.class.getSimpleName());
      }
        
      if(!managers.contains(FTPSDirectoryManager.class.getName())) {
	managers.add(FTPSDirectoryManager.class.getName());
	newManagers.add(FTPSDirectoryManager.class.getSimpleName());
      }
    }
        
    if(lastLogMXVersion<=5003001) {
      if(!managers.contains(HTTPFileManager.class.getName())) {
        managers.add(HTTPFileManager.class.getName());
        newManagers.add(HTTPFileManager.class.getSimpleName());
      }        

      if(!managers.contains(HTTPSFileManager.class.getName())) {
        managers.add(HTTPSFileManager.class.getName());
        newManagers.add(HTTPSFileManager.class.getSimpleName());
      }        

      // A stored version at or below 5003001 also loses the sample HTTP manager entry; List.remove
      // does nothing if it is absent.
      managers.remove("sample.manager.SampleHTTPManager");

    }
        
    // This test uses a strict less-than, unlike the other thresholds.
    if(lastLogMXVersion<5005001) {
      if(!managers.contains(SMBFileManager.class.getName())) {
        managers.add(SMBFileManager.class.getName());
        newManagers.add(SMBFileManager.class.getSimpleName());
      }        
        
      if(!managers.contains(SMBDirectoryManager.class.getName())) {
        managers.add(SMBDirectoryManager.class.getName());
        newManagers.add(SMBDirectoryManager.class.getSimpleName());
      }        

    }

    int nbNewManagersFound=newManagers.size();
    // One new manager gets a single-line message; two or more get a count followed by one line per
    // simple name.
    if(nbNewManagersFound==1) {
      AppLog.showInfo("New log Manager \""+newManagers.get(0)+"\" has been automatically added.", ErrorContext.getInstance());
    } else if(nbNewManagersFound>1) {
      StringBuilder sb = new StringBuilder(100);
      sb.append(nbNewManagersFound).append(" new log Managers have been automatically added:");
      for(String newManagerValue: newManagers)
        sb.append("\n - ").append(newManagerValue);
      AppLog.showInfo(sb.toString(), ErrorContext.getInstance());
    }
  }
    
    /**
     <fn sn="addParser">
     <desc>
     This method registers the input log file parser and sets the input parser name.
     </desc>
     </fn>
     **/
    private static ParserDescriptor addParser(Class<?> parser, String parserName) {
    // Wraps the class name in a descriptor using the default locale and the given display name
    // before registering it.
    ParserDescriptor emptyParser = new ClassParserDescriptor(parser.getName(), Locale.getDefault());
        emptyParser.setName(parserName);
    RegisteredParser newParser = new RegisteredParser(emptyParser);
        
    // Relies on RegisteredParser equality to detect a parser already present; in that case nothing
    // is added and null is returned, which addNewParsers treats as nothing new.
    if(registeredParsers.contains(newParser))
      return null;
        
    registeredParsers.add(newParser);
    return emptyParser;
  }
    
  /**
   * Rewrites every place that can hold a legacy scp or sftp URL: recent files, the last SCP and
   * SFTP manager URLs, bookmark URLs and every workspace file URL.
   */
  private static void migrateLegacyUrls() {
    String urlStr;
    int i = 0;
    
    // Migrate URLs of recent files
    for(i=0; i< recentFiles.size(); i++) {
      // Set by index rather than replaced, so list order and size are kept.
      urlStr = recentFiles.get(i);
      recentFiles.set(i, convertLegacyUrl(urlStr));
    }
    
    String key;
    // Migrate URLs of managers
    key = "com.tortaria.logmx.mgr.managers.SCPFileManager";
    // Only the SCP and SFTP manager keys can hold the legacy form; other manager URLs are left as
    // stored.
    if((urlStr = lastManagersURL.get(key)) != null) {
      lastManagersURL.put(key, convertLegacyUrl(urlStr));
    }
    
    key = "com.tortaria.logmx.mgr.managers.SFTPFileManager";
    if((urlStr = lastManagersURL.get(key)) != null) {
      lastManagersURL.put(key, convertLegacyUrl(urlStr));
    }
    
    // Migrate URLs of bookmarks
    for(Bookmark bookmark: AppConfig.bookmarks)
      bookmark.setUrl(convertLegacyUrl(bookmark.getUrl()));
    
    // Migrate URLs of workspaces
    for(Workspace workspace: AppConfig.workspaces)
      for(WorkspaceFile file: workspace.getFiles())
        file.setUrl(convertLegacyUrl(file.getUrl()));
  }
    
  /**
   * Returns null for null, the input unchanged when it does not match remoteUrlPattern, and
   * otherwise the URL built by UrlBuilder.build from the manager's pattern and a filled template.
   */
  private static final String convertLegacyUrl(String url) {
    if(url==null) return null;
    
    // Legacy format is:      scp://user@host:port:file
    Matcher m = remoteUrlPattern.matcher(url);
      LogURL u = null;
      
    if(m.matches() == false) {
      u=null;
    } else {
       
      // We found a SCP or SFTP url
      String protocol = m.group(1);
      String login    = m.group(2);
      String host     = m.group(3);
      String port     = m.group(4);
      String file     = m.group(5);
      
      // Login, host and file fill the template's parameters of the same names; the port is set
      // only when present, so a URL without a port keeps the template's port value.
      if("sftp".equals(protocol)) {
        SFTPFileManager manager = new SFTPFileManager();
          u = (LogURL) manager.getTemplateLogURL().clone();
          url = manager.getURLPattern();
          
        u.getParameter("Login").setValue(login);
        u.getParameter("Host").setValue(host);
        if(port != null) u.getParameter("Port").setValue(Integer.parseInt(port));
        u.getParameter("File").setValue(file);
      } else if("scp".equals(protocol)) {
        SCPFileManager manager = new SCPFileManager();
          u = manager.getTemplateLogURL();
          url = manager.getURLPattern();
          
        u.getParameter("Login").setValue(login);
        u.getParameter("Host").setValue(host);
        if(port != null) u.getParameter("Port").setValue(Integer.parseInt(port));
        u.getParameter("File").setValue(file);
      }
    }
    
    // u stays null when the URL did not match, so url here is still the original text; a match has
    // replaced url with the manager's pattern.
    return (u==null ? url : UrlBuilder.build(url, u));
  } 
    
  /**
   * Removing first makes an existing path move to the front rather than appear twice; with 20
   * entries before the call the add gives 21 and the loop removes the last one.
   */
  public static void addRecentFile(String filepath) {
    recentFiles.remove(filepath);
    recentFiles.add(0, filepath);
    // Maximum 20 recent files
    for(int i=20; i<recentFiles.size(); i++) {
      recentFiles.remove(recentFiles.size()-1);
    }
  }
    
  /**
   * Same move-to-front and cap of 20 as addRecentFile, keyed on string equality.
   */
  public static void addRecentSearch(String search) {
    recentSearches.remove(search);
    recentSearches.add(0, search);
    // Maximum 20 recent searchs
    for(int i=20; i<recentSearches.size(); i++) {
      recentSearches.remove(recentSearches.size()-1);
    }
  }
    
  public static void addRecentFilter(ConditionList filter) {
    // Relies on ConditionList equality for the move-to-front; the cap is again 20.
    recentFilters.remove(filter);
    recentFilters.add(0, filter);
    // Maximum 20 recent filters
    for(int i=20; i<recentFilters.size(); i++) {
      recentFilters.remove(recentFilters.size()-1);
    }  
  }    
   
  public static List<String> getRecentFiles() {
    // Returns the stored list itself, so a caller's changes show up in what save writes.
    return recentFiles;
  }
  public static List<String> getRecentSearches() {
    return recentSearches;
  }    
  public static List<ConditionList> getRecentFilters() {
    return recentFilters;
  }        
   
  /**
   * Null until load has run.
   */
  public static String getConfigFilePath() {
      return AppConfig.configFilePath;
  }
   
  /**
   * The same object load fills and save clears and refills, so its contents reflect the last of
   * those calls.
   */
  public static Properties getProperties() {
    return properties;
  }   
    
  /**
   * Null until a saved "first" value has been loaded or save has run once.
   */
  public static Long getFirstRunTime() {
    return AppConfig.firstRunTime;
  }
}
