package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogLevels;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

/**
 * Holder of static helpers; never instantiated itself.
 */
public abstract class LogUtils {

    /**
     * Our default log file filter.
     */
    public static final FileFilter fileFilter = new LogFileFilter();

    /**
     * Returns the utf-8 charset, or our default charset if utf-8 is not
     * supported
     *
     * @return the utf-8 charset, or our default charset if utf-8 is not
     *         supported
     */
    public static Charset utf8Charset() {
        // "UTF8" is a Java alias for UTF-8. Any exception falls back to the platform default
        // charset.
        try {
            return Charset.forName("UTF8");
        } catch (Exception e) {
            return Charset.defaultCharset();
        }
    }

    /**
     * Returns the list of items corresponding to the specified data type
     *
     * @param type the data type
     * 
     * @return the list of items corresponding to the specified data type
     */
    public static List<? extends ExportItem> itemsOf(DataType type) {
        // For four of the types this returns the AppConfig list itself, so changes through it
        // reach the config. LEVELS gets a fresh copy, and any other type gets a new empty list.
        if (type == DataType.PARSERS) {
            return AppConfig.registeredParsers;
        } else if (type == DataType.BOOKMARKS) {
            return AppConfig.bookmarks;
        } else if (type == DataType.WORKSPACES) {
            return AppConfig.workspaces;
        } else if (type == DataType.ACCOUNTS) {
            return AppConfig.userAccounts;
        } else if (type == DataType.LEVELS) {
            return new ArrayList(LogLevels.getAllLevels());
        }
        return new ArrayList();
    }

    /**
     * Returns a map containing the items of each of the specified types.
     *
     * @param exportedTypes the data types
     * 
     * @return a map containing the items of each of the specified types.
     */
    public static Map<DataType, List<? extends Exportable>> itemsByType(List<DataType> exportedTypes) {
        // A type listed twice collapses to one key.
        Map itemMap = new HashMap(exportedTypes.size());
        for (DataType type : exportedTypes) {
            itemMap.put(type, itemsOf(type));
        }
        return itemMap;
    }
    
    /**
     * Returns a map containing the number of items per type, for the resources that are loaded
     * in this UI.
     * 
     * @return a map containing the number of items per type, for the resources that are loaded
     * in this UI.
     */
    public static Map<DataType, Integer> itemCounts() {
        // Counts the five fixed types; levels are counted through a copy.
        List<DataType> types = new ArrayList<DataType>();
        types.add(DataType.PARSERS);
        types.add(DataType.BOOKMARKS);
        types.add(DataType.WORKSPACES);
        types.add(DataType.ACCOUNTS);
        types.add(DataType.LEVELS);
        
        Map<DataType, List<? extends Exportable>> items = itemsByType(types);
        Map<DataType, Integer> counts = new HashMap<DataType, Integer>(items.size());
        for (Map.Entry<DataType, List<? extends Exportable>> entry : items.entrySet()) {
            counts.put(entry.getKey(), entry.getValue().size());
        }
        return counts;
    }

}
