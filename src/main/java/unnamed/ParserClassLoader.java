package unnamed;

import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.api.LogMXAPIUtils;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the user Java-class parsers from the parsers directory, and creates their instances. The
 * user classes are in "classes" (by package, e.g. classes/my/pkg/MyParser.class) and in the jar
 * files of the parsers directory; the built-in class parsers are found on the class path of the
 * program first.
 */
public final class ParserClassLoader {

    /** Loader of the user classes, built again when a class is reloaded. */
    private static URLClassLoader loader = null;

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
        String error;
        try {
            return Class.forName(className, true, getLoader(reload));
        } catch (ClassNotFoundException e) {
            error = "Class not found. Please put it in \"" + LogMX.getParsersDirectory() + "classes"
                    + File.separator + "\" (by package), or its jar file in \"" + LogMX.getParsersDirectory() + "\".";
        } catch (UnsupportedClassVersionError e) {
            error = "This parser was compiled with a version of Java greater than the current one ("
                    + System.getProperty("java.version") + "). Please compile it again with this version.";
        } catch (Throwable t) {
            error = ExceptionFormatter.format(t);
        }
        if (showErrors) {
            AppLog.showError("Unable to load parser [" + ((parserName == null) ? className : parserName)
                    + "] (class " + className + "):\n\n" + error, parent);
        }
        return null;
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
        String error;
        try {
            if (!LogFileParser.class.isAssignableFrom(parserClass)
                    || Modifier.isAbstract(parserClass.getModifiers())) {
                error = "This class is not a parser: a parser is a concrete class extending "
                        + LogFileParser.class.getName() + ".";
            } else if (checkVersion && !fitsApi(parserClass)) {
                error = wrongApiMessage();
            } else {
                return (LogFileParser) parserClass.getDeclaredConstructor().newInstance();
            }
        } catch (NoSuchMethodException e) {
            error = "A parser needs a public constructor without arguments.";
        } catch (InvocationTargetException e) {
            error = ExceptionFormatter.format(e.getCause());
        } catch (LinkageError e) {
            error = wrongApiMessage() + "\n\n" + ExceptionFormatter.format(e);
        } catch (Exception e) {
            error = ExceptionFormatter.format(e);
        }
        if (showErrors) {
            AppLog.showError("Unable to create parser " + parserClass.getName() + ":\n\n" + error, parent);
        }
        return null;
    }

    /**
     * A parser written against the API of this program implements its parseLine method; one
     * compiled against another API does not override it, or fails to link.
     */
    private static boolean fitsApi(Class<?> parserClass) throws NoSuchMethodException {
        return !Modifier.isAbstract(parserClass.getMethod("parseLine", String.class).getModifiers());
    }

    private static String wrongApiMessage() {
        return "This parser was written for another version of the LogMX parser API than the one of this"
                + " version (" + LogMXAPIUtils.getLogMXVersion() + "). Please compile it again with this version.";
    }

    /**
     * @param reload true to build the loader again, so changed classes are loaded anew
     * @return the loader of the user classes
     */
    private static synchronized ClassLoader getLoader(boolean reload) throws Exception {
        if (loader == null || reload) {
            File directory = new File(LogMX.getParsersDirectory());
            List<URL> urls = new ArrayList<URL>();
            urls.add(new File(directory, "classes").toURI().toURL());
            File[] jars = directory.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
            if (jars != null) {
                Arrays.sort(jars);
                for (File jar : jars) {
                    urls.add(jar.toURI().toURL());
                }
            }
            // The previous loader stays open: parsers of open files may still load classes with it
            loader = new URLClassLoader(urls.toArray(new URL[0]), ParserClassLoader.class.getClassLoader());
        }
        return loader;
    }
}
