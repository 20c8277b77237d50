package unnamed;

import com.tortaria.logmx.mgr.LogFileParser;

import java.awt.Window;

/**
 * Loads the user Java-class parsers from the parsers directory, and creates their instances.
 */
public final class ParserClassLoader {

    private ParserClassLoader() {
    }

    /**
     * Loads a parser class.
     * @param className the fully qualified class name
     * @param parserName the name of the parser shown in messages, or null
     * @param showErrors true to show loading errors to the user
     * @param parent the window the messages are centred on
     * @param reload true to load the class again even if it was already loaded
     * @return the class, or null if it could not be loaded
     */
    public static Class<?> loadClass(String className, String parserName, boolean showErrors,
            Window parent, boolean reload) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Creates an instance of a parser class.
     * @param parserClass the class
     * @param showErrors true to show errors to the user
     * @param parent the window the messages are centred on
     * @param checkVersion true to check that the parser fits this program version
     * @return the parser, or null if it could not be created
     */
    public static LogFileParser instantiate(Class<?> parserClass, boolean showErrors,
            Window parent, boolean checkVersion) {
        throw new UnsupportedOperationException("unwritten");
    }
}
