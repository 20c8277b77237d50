package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the go-to-source plug-in of an IDE (Eclipse or IntelliJ IDEA): listens on a loopback
 * port and answers the commands the program sends (one line per connection, e.g.
 * {@code cmd="preview" method="a.b.C.m" file="C.java" line="42"}) from the Java sources of a folder:
 * <ul>
 * <li>{@code test}: answers "ok";</li>
 * <li>{@code goto}: "opens" the source file at the line (prints it, and keeps it as the last
 * opened location); no answer;</li>
 * <li>{@code preview}: answers {@code status="ok" line="N"} then the lines around the location,
 * N being the line of that text to highlight (from 0), or {@code status="error"} then a message.</li>
 * </ul>
 * Run: {@code stubs.IdePluginServer PORT SOURCE_FOLDER} (7788 is the Eclipse port of the
 * preferences, 7789 the IntelliJ IDEA one).
 */
public final class IdePluginServer {

    /** One attribute of a command: name="value". */
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    /** Lines of the preview before and after the location. */
    private static final int CONTEXT = 5;

    private final ServerSocket serverSocket;

    private final File sourceFolder;

    /** The last location opened by a goto command ("path:line"), or null. */
    private volatile String lastOpened = null;

    private IdePluginServer(final ServerSocket serverSocket, final File sourceFolder) {
        this.serverSocket = serverSocket;
        this.sourceFolder = sourceFolder;
    }

    /**
     * Starts a plug-in stand-in.
     *
     * @param port the port, 0 for any free one
     * @param sourceFolder the folder of the Java sources (by package)
     * @return the running stand-in
     * @throws IOException if the port cannot be bound
     */
    public static IdePluginServer start(final int port, final File sourceFolder) throws IOException {
        final IdePluginServer server = new IdePluginServer(
                new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), sourceFolder);
        Thread thread = new Thread(server::serve, "IdePluginServer-" + port);
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** @return the port listened on */
    public int getPort() {
        return this.serverSocket.getLocalPort();
    }

    /** @return the last location opened by a goto command ("path:line"), or null */
    public String getLastOpened() {
        return this.lastOpened;
    }

    /** Stops listening. */
    public void stop() throws IOException {
        this.serverSocket.close();
    }

    private void serve() {
        while (!this.serverSocket.isClosed()) {
            try (Socket socket = this.serverSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String request = in.readLine();
                String answer = (request == null) ? null : answer(request);
                if (answer != null) {
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                    out.println(answer);
                }
            } catch (IOException e) {
                // Closed by stop(), or a broken connection: the loop decides
            }
        }
    }

    /**
     * @param request the command line
     * @return the answer, or null for none
     */
    private String answer(final String request) throws IOException {
        Map<String, String> attributes = new HashMap<String, String>();
        Matcher m = ATTRIBUTE.matcher(request);
        while (m.find()) {
            attributes.put(m.group(1), m.group(2));
        }
        String command = String.valueOf(attributes.get("cmd"));
        if (command.equals("test")) {
            return "ok";
        }
        String method = attributes.getOrDefault("method", "");
        File source = findSource(method, attributes.getOrDefault("file", ""));
        int line = parseInt(attributes.get("line"));
        if (command.equals("goto")) {
            if (source != null) {
                this.lastOpened = source.getPath() + ":" + line;
                System.out.println("Opened " + this.lastOpened);
            }
            return null;
        }
        if (!command.equals("preview")) {
            return "status=\"error\"\nUnknown command: " + command;
        }
        if (source == null) {
            return "status=\"error\"\nNo source found for " + method + " in " + this.sourceFolder;
        }
        List<String> lines = Files.readAllLines(source.toPath(), StandardCharsets.UTF_8);
        int first = (line <= 0) ? 0 : Math.max(0, line - 1 - CONTEXT);
        int last = (line <= 0) ? Math.min(lines.size(), 2 * CONTEXT + 1) : Math.min(lines.size(), line + CONTEXT);
        int highlight = (line <= 0 || line > lines.size()) ? -1 : line - 1 - first;
        return "status=\"ok\" line=\"" + highlight + "\"\n" + String.join("\n", lines.subList(first, Math.max(first, last)));
    }

    /**
     * @param method the fully qualified method, e.g. "a.b.C$D.m"
     * @param fileName the source file name, e.g. "C.java", or empty
     * @return the source file of its class (by package), else the first file of that name, or null
     */
    private File findSource(final String method, final String fileName) {
        int dot = method.lastIndexOf('.');
        String className = (dot < 0) ? method : method.substring(0, dot);
        int inner = className.indexOf('$');
        if (inner >= 0) {
            className = className.substring(0, inner);
        }
        File byPackage = new File(this.sourceFolder, className.replace('.', File.separatorChar) + ".java");
        if (byPackage.isFile()) {
            return byPackage;
        }
        if (fileName.isEmpty()) {
            return null;
        }
        List<File> folders = new ArrayList<File>();
        folders.add(this.sourceFolder);
        for (int i = 0; i < folders.size(); i++) {
            File[] children = folders.get(i).listFiles();
            for (File child : (children == null) ? new File[0] : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                } else if (child.getName().equals(fileName)) {
                    return child;
                }
            }
        }
        return null;
    }

    private static int parseInt(final String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @param args the port and the source folder
     * @throws IOException if the port cannot be bound
     */
    public static void main(final String[] args) throws IOException, InterruptedException {
        if (args.length != 2) {
            System.err.println("Usage: IdePluginServer PORT SOURCE_FOLDER   (e.g. 7788 src/main/java)");
            System.exit(2);
        }
        IdePluginServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("IDE plug-in stand-in on 127.0.0.1:" + server.getPort() + ", sources of " + args[1]);
        Thread.currentThread().join();
    }
}
