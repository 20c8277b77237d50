package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.ParsedEntry;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectStreamConstants;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A log source received from a socket (a TCP connection, or one UDP datagram): either the
 * serialized logging events of a socket appender (log4j 1, log4j 2, logback), each turned into an
 * entry by {@link LogEventDeserializer}, or raw text whose lines are each an entry's message. The
 * first bytes tell which: a Java serialization stream starts with its magic number.
 */
public class SocketLogSource extends LogSource {

    /** The connection read, null for a datagram. */
    private final Socket socket;

    /** The address of the sender. */
    private final InetAddress address;

    /** The bytes received, and their reader once the kind of stream is known. */
    private final BufferedInputStream in;
    private ObjectInputStream events = null;
    private BufferedReader lines = null;

    /**
     * A source reading a TCP connection.
     */
    public SocketLogSource(Socket socket) throws IOException {
        this(socket, socket.getInputStream(), socket.getInetAddress(), socket.getPort());
    }

    /**
     * A source reading the bytes of a datagram sent from the given address and port.
     */
    public SocketLogSource(InputStream datagram, InetAddress address, int port) {
        this(null, datagram, address, port);
    }

    private SocketLogSource(Socket socket, InputStream in, InetAddress address, int port) {
        super(port, address.getHostAddress() + ":" + port, true);
        this.socket = socket;
        this.address = address;
        this.in = new BufferedInputStream(in);
        this.position = 0L;
    }

    /**
     * Reads the first bytes to know the kind of stream, then opens its reader.
     * @return false when the stream ended before any byte
     */
    private boolean open() throws IOException {
        if (this.events != null || this.lines != null) {
            return true;
        }
        this.in.mark(2);
        int first = this.in.read();
        if (first < 0) {
            return false;
        }
        int magic = (first << 8) | (this.in.read() & 0xFF);
        this.in.reset();
        if ((short) magic == ObjectStreamConstants.STREAM_MAGIC) {
            this.events = new ObjectInputStream(this.in);
        } else {
            this.lines = new BufferedReader(new InputStreamReader(this.in, StandardCharsets.UTF_8));
        }
        return true;
    }

    /**
     * @return the next line of a text stream; null at its end, and for a stream of events
     */
    @Override
    public String readLine() throws IOException {
        if (!open() || this.lines == null) {
            return null;
        }
        String line = this.lines.readLine();
        if (line != null) {
            this.position++;
        }
        return line;
    }

    /**
     * An event of a class that can't be read (its library is missing) is reported, and ends the
     * source; an event of a class that isn't a logging event is reported and skipped.
     * @return the next entry, or null at the end of the stream
     */
    @Override
    public ParsedEntry readEntry() throws IOException {
        if (!open()) {
            return null;
        }
        if (this.lines != null) {
            String line = readLine();
            if (line == null) {
                return null;
            }
            ParsedEntry entry = new LogEntry();
            entry.setMessage(line);
            return entry;
        }
        while (true) {
            Object event;
            try {
                event = this.events.readObject();
            } catch (EOFException e) {
                return null;
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                LogEventDeserializer.reportDeserializationError(e);
                return null;
            }
            ParsedEntry entry = LogEventDeserializer.toEntry(event);
            if (entry != null) {
                this.position++;
                return entry;
            }
        }
    }

    @Override
    public void close() {
        try {
            if (this.socket != null) {
                this.socket.close();
            } else {
                this.in.close();
            }
        } catch (IOException e) {
            // Closed anyway
        }
    }

    /**
     * Tail mode is only told: the source is read as it arrives either way.
     */
    @Override
    public void setTailing(boolean newTail) {
        this.tailing = newTail;
    }

    @Override
    public InetAddress getAddress() {
        return this.address;
    }

    @Override
    public int getPort() {
        return this.port;
    }
}
