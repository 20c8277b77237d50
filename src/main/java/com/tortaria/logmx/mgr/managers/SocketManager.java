package com.tortaria.logmx.mgr.managers;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.mgr.LogEntriesInfoProvider;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogStreamManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocketFactory;

import unnamed.LogEventDeserializer;
import unnamed.LogSource;
import unnamed.SocketLogSource;

/**
 * Manager receiving log entries live from a socket: raw text lines, or serialized log4j 1,
 * log4j 2 and logback events (see LogEventDeserializer).
 */
public class SocketManager extends LogStreamManager {

    /** How long a read waits for an entry when the read timeout is on, in ms. */
    private static final long READ_TIMEOUT = 100L;

    /** URL given to init. */
    private String currentURL = null;

    /** URL parameters: the port, UDP instead of TCP, SSL. */
    private int port = 4560;
    private boolean udp = false;
    private boolean ssl = false;

    /** The socket listening (TCP) or receiving (UDP); null while not listening. */
    private ServerSocket serverSocket = null;
    private DatagramSocket datagramSocket = null;

    /** The connections being read. */
    private final List<LogSource> sources = new CopyOnWriteArrayList<LogSource>();

    /** The entries received and not read yet; null while not listening. */
    private volatile BlockingQueue<ParsedEntry> queue = null;

    /** The date the last entry was received, 0 before any. */
    private volatile long lastReceptionDate = 0L;

    /** The parser of the entries received, made on the first call. */
    private LogEntriesInfoProvider provider = null;

    /** Template URL: the port listened on (4560 by default, the socket appenders' port), TCP or UDP, SSL. */
    private static LogURL templateLogURL = null;

    @Override
    public String getName() {
        return "Socket manager";
    }

    @Override
    public String getProtocolName() {
        return "socket";
    }

    @Override
    public LogURL getTemplateLogURL() {
        if (templateLogURL == null) {
            templateLogURL = new LogURL();
            LogURLParameter port = new LogURLParameter("Port", LogURLParameterType.INTEGER, 4560);
            port.setTooltip("The port this manager listens on, which the socket appenders send to");
            templateLogURL.addParameter(port);
            templateLogURL.addParameter(new LogURLParameter("Protocol", LogURLParameterType.ENUM, "TCP", false,
                    new Object[] {"TCP", "UDP"}));
            templateLogURL.addParameter(new LogURLParameter("SSL", LogURLParameterType.BOOLEAN, false, true));
        }
        return templateLogURL;
    }

    @Override
    public String getURLPattern() {
        return "socket://{Port}[?p={Protocol}][?ssl={SSL}]";
    }

    @Override
    public void init(LogURL logURL, String url) throws Exception {
        this.port = ((Integer) logURL.getParameter("Port").getValue()).intValue();
        this.udp = "UDP".equals(logURL.getParameter("Protocol").getValue());
        this.ssl = Boolean.TRUE.equals(logURL.getParameter("SSL").getValue());
        this.currentURL = url;
    }

    /**
     * Starts listening on the port, unless already listening: TCP connections are accepted (over
     * SSL with the JVM's key store, javax.net.ssl.keyStore) and each is read by a thread of its
     * own; UDP datagrams are read one by one.
     */
    @Override
    public synchronized LogFileInfo prepareForReading() throws Exception {
        if (this.queue == null) {
            this.queue = new ArrayBlockingQueue<ParsedEntry>(Math.max(1, AppConfig.socketManagerQueueSize));
            if (this.udp) {
                if (this.ssl) {
                    throw new Exception("SSL is not available over UDP: please choose TCP.");
                }
                this.datagramSocket = new DatagramSocket(this.port);
                this.datagramSocket.setReceiveBufferSize(AppConfig.socketManagerBufSize);
                start("Datagrams of port " + this.port, this::receiveDatagrams);
            } else {
                this.serverSocket = this.ssl ? SSLServerSocketFactory.getDefault().createServerSocket() : new ServerSocket();
                this.serverSocket.setReceiveBufferSize(AppConfig.socketManagerBufSize);
                this.serverSocket.bind(new InetSocketAddress(this.port));
                start("Connections to port " + this.port, this::acceptConnections);
            }
        }
        return getCurrentFileInfo();
    }

    /**
     * Starts a daemon thread.
     */
    private static void start(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Accepts the connections until the server socket is closed.
     */
    private void acceptConnections() {
        ServerSocket server = this.serverSocket;
        while (!server.isClosed()) {
            try {
                final SocketLogSource source = new SocketLogSource(server.accept());
                this.sources.add(source);
                start("Connection from " + source.getAddress().getHostAddress() + ":" + source.getPort(),
                        () -> receive(source));
            } catch (IOException e) {
                // The server socket was closed
            }
        }
    }

    /**
     * Receives the datagrams until the socket is closed.
     */
    private void receiveDatagrams() {
        DatagramSocket socket = this.datagramSocket;
        byte[] buffer = new byte[Math.max(1, AppConfig.socketManagerBufSize)];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                // The socket was closed
                continue;
            }
            receive(new SocketLogSource(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()),
                    packet.getAddress(), packet.getPort()));
        }
    }

    /**
     * Queues the entries of a source until its end; the queue being full holds the sender back.
     */
    private void receive(LogSource source) {
        BlockingQueue<ParsedEntry> entries = this.queue;
        try {
            ParsedEntry entry;
            while (entries != null && (entry = source.readEntry()) != null) {
                entries.put(entry);
                this.lastReceptionDate = System.currentTimeMillis();
            }
        } catch (IOException | InterruptedException e) {
            // The connection was closed
        } finally {
            source.close();
            this.sources.remove(source);
        }
    }

    /**
     * @return the message of the next entry received, or null when none came in time
     */
    @Override
    public String readLine() throws Exception {
        ParsedEntry entry = readEntry();
        return (entry == null) ? null : entry.getMessage();
    }

    /**
     * Waits for the next entry, until the read timeout when it is on.
     * @return the next entry received, or null when none came in time or nothing is received
     */
    @Override
    public ParsedEntry readEntry() throws Exception {
        BlockingQueue<ParsedEntry> entries = this.queue;
        if (entries == null) {
            return null;
        }
        return hasReadTimeout() ? entries.poll(READ_TIMEOUT, TimeUnit.MILLISECONDS) : entries.take();
    }

    @Override
    public boolean supportLogEntriesExtraction() {
        return true;
    }

    @Override
    public LogEntriesInfoProvider getLogEntriesInfoProvider() {
        if (this.provider == null) {
            this.provider = new ReceivedEntriesProvider();
        }
        return this.provider;
    }

    /**
     * Listening goes on while the manager is reused (between the reads of auto-refresh); else the
     * port is closed with its connections.
     */
    @Override
    public synchronized void releaseResources(boolean reuseManager) {
        if (reuseManager) {
            return;
        }
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (IOException e) {
            // Closed anyway
        }
        if (this.datagramSocket != null) {
            this.datagramSocket.close();
        }
        for (LogSource source : this.sources) {
            source.close();
        }
        if (this.queue != null) {
            // A receiver waiting for room ends on its closed source
            this.queue.clear();
        }
        this.serverSocket = null;
        this.datagramSocket = null;
        this.queue = null;
    }

    @Override
    public String getCurrentURL() {
        return currentURL;
    }

    /**
     * @return the date the last entry was received, 0 before any
     */
    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        return this.lastReceptionDate;
    }

    /**
     * @return -1: a stream has no size
     */
    @Override
    public long getCurrentFileSize() throws Exception {
        return -1L;
    }

    /**
     * The parser of the entries received: they come whole, dated in the deserializer's format.
     */
    private final class ReceivedEntriesProvider extends LogEntriesInfoProvider {

        ReceivedEntriesProvider() {
            setName("Socket events (" + getCurrentURL() + ")");
        }

        /**
         * Entries are received whole (addEntry), never as lines: only the null line that ends a
         * pass of reads comes here, and no entry is pending then.
         */
        @Override
        public void parseLine(String line) throws Exception {
            if (line != null) {
                throw new IllegalStateException("The entries of a socket are received whole, not as lines");
            }
        }

        @Override
        public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
            if (entry.getDate() == null) {
                return null;
            }
            synchronized (LogEventDeserializer.dateFormat) {
                return LogEventDeserializer.dateFormat.parse(entry.getDate());
            }
        }
    }
}
