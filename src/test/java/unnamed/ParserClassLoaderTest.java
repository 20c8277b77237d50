/*
 * Compiles a parser class at run time into the classes folder of the parsers directory, under a
 * temporary user.dir, registers it as the only parser and loads a two-line file through
 * LogFileLoader, checking the parser chosen and the entries it produced. It then checks that
 * ParserClassLoader gives null both for a class name that cannot be found and for a class that is
 * not a parser.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.business.EncodingSettings;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.ManagerRegistry;

/**
 * A user parser class compiled into the parsers directory is loaded and reads a file.
 */
class ParserClassLoaderTest {

    static {
        // Set in the static initializer so AWT starts headless before the test runs.
        System.setProperty("java.awt.headless", "true");
    }

    static final String SOURCE = "package my.parsers;\n"
        + "import com.tortaria.logmx.business.ParsedEntry;\n"
        + "import com.tortaria.logmx.mgr.LogFileParser;\n"
        + "/** Entries are the lines \"@LEVEL message\". */\n"
        + "public class AtParser extends LogFileParser {\n"
        + "    public void parseLine(String line) throws Exception {\n"
        + "        if (line != null && line.startsWith(\"@\")) {\n"
        + "            String[] fields = line.substring(1).split(\" \", 2);\n"
        + "            ParsedEntry entry = new ParsedEntry();\n"
        + "            entry.setLevel(fields[0]);\n"
        + "            entry.setMessage(fields[1]);\n"
        + "            addEntry(entry);\n"
        + "        }\n"
        + "    }\n"
        + "}\n";

    @Test
    void userParserClassOfTheParsersDirectoryReadsAFile(@TempDir Path dir) throws Exception {
        // The program's directory, holding parsers/
        System.setProperty("user.dir", dir.toString());
        // The directory is passed with a trailing separator.
        AppConfig.load(dir.toString() + File.separator);
        Path source = Files.writeString(dir.resolve("AtParser.java"), SOURCE);
        // "classes" is appended to the parsers directory string with no separator added.
        String classes = LogMX.getParsersDirectory() + "classes";
        // The location LogFileParser was loaded from is the compile classpath, so the source can
        // see the parser API.
        String api = new File(LogFileParser.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Null streams send compiler output to the standard streams; 0 means compilation
        // succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", api, "-d", classes, source.toString()));

        RegisteredParser registered = new RegisteredParser(new ClassParserDescriptor("my.parsers.AtParser", Locale.US));
        registered.getDescriptor().setName("At parser");
        // With a single registered parser, the loader has only the compiled class to choose.
        AppConfig.registeredParsers = List.of(registered);
        Path file = Files.write(dir.resolve("at.log"), "@INFO started\n@ERROR failed\n".getBytes(StandardCharsets.UTF_8));
        LogFileLoader loader = new LogFileLoader();
        List<LogEntry> entries = loader.load(ManagerRegistry.getInstance().openManager(file.toString()),
            new ProgressMonitor(), false, EncodingSettings.DEFAULT.copy(), new LogFileTab("at.log", TabType.TYPE_FILE));

        assertEquals("my.parsers.AtParser", loader.getParser().getClass().getName());
        assertEquals(2, entries.size());
        assertEquals("ERROR", entries.get(1).getLevel());
        assertEquals("failed", entries.get(1).getMessage());

        // A missing class and a class that is no parser give no parser
        assertNull(ParserClassLoader.loadClass("my.parsers.Missing", null, false, null, true));
        assertNull(ParserClassLoader.instantiate(String.class, false, null, true));
    }
}
