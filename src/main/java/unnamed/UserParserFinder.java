package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.mgr.LogFileParser;

/**
 * Finds the user parsers of the parsers directory (startup wizard): the parser classes of its
 * "classes" folder (by package) and of its jar files.
 */
final class UserParserFinder implements ParserLoader {

    /**
     * @return the descriptors of the parser classes found, named after their class, in the order
     *         of the files; never null
     */
    @Override
    public ParserDescriptor[] loadParsers(final int maxCount, final Set filter) {
        File directory = new File(LogMX.getParsersDirectory());
        List<String> classNames = new ArrayList<String>();
        listClasses(new File(directory, "classes"), "", classNames);
        File[] jars = directory.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".jar"));
        jars = (jars == null) ? new File[0] : jars;
        Arrays.sort(jars);
        for (File jar : jars) {
            try (JarFile file = new JarFile(jar)) {
                for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements();) {
                    addClass(entries.nextElement().getName().replace('/', '.'), classNames);
                }
            } catch (Exception e) {
                // Not a readable jar: it has no parser to offer
            }
        }
        List<ParserDescriptor> found = new ArrayList<ParserDescriptor>();
        boolean reload = true;
        for (String className : classNames) {
            if (found.size() >= maxCount) {
                break;
            }
            if (filter != null && filter.contains(className)) {
                continue;
            }
            Class<?> parserClass = ParserClassLoader.loadClass(className, null, false, null, reload);
            reload = false;
            LogFileParser parser = (parserClass == null) ? null : ParserClassLoader.instantiate(parserClass, false, null, true);
            if (parser != null) {
                ParserDescriptor descriptor = new ClassParserDescriptor(className, Locale.getDefault());
                descriptor.setName(parser.getDescriptionForUser());
                found.add(descriptor);
            }
        }
        return found.toArray(new ParserDescriptor[0]);
    }

    /**
     * Lists the classes of a folder of classes by package.
     */
    private static void listClasses(final File folder, final String packagePrefix, final List<String> classNames) {
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
        }
        for (File file : (files == null) ? new File[0] : files) {
            if (file.isDirectory()) {
                listClasses(file, packagePrefix + file.getName() + ".", classNames);
            } else {
                addClass(packagePrefix + file.getName(), classNames);
            }
        }
    }

    /**
     * Adds the name of a top-level class file ("a.b.C.class") to the list.
     */
    private static void addClass(final String fileName, final List<String> classNames) {
        if (fileName.endsWith(".class") && fileName.indexOf('$') < 0) {
            classNames.add(fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
