package unnamed;

import com.tortaria.logmx.util.ExceptionFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.Socket;

/**
 * This thread is used to read response from the Goto Source
 * Eclipse Plugin or IntelliJ IDEA.
 */
final class PreviewResponseReader extends Thread {
    /**
     * Reader.
     */
    private BufferedReader reader;

    /**
     * Response built while reading.
     */
    private StringBuilder response;

    /**
     * Lock notified once reading is finished.
     */
    private Object lock;

    /**
     * Socket to close.
     */
    private Socket socket;

    PreviewResponseReader(final String name,
                          final BufferedReader reader,
                          final StringBuilder response,
                          final Object lock,
                          final Socket socket) {
        super(name);
        this.reader = reader;
        this.response = response;
        this.lock = lock;
        this.socket = socket;
    }

    /**
     * Reads until the IDE closes its side. Each line gets a '\n' and the last one is dropped, so
     * the reply "ok\n" becomes "ok", which testIdeConnection compares exactly.
     */
    @Override
    public final void run() {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Done with this line.
                response.append(line).append('\n');
            }

            // Remove last '\n'
            if (response.length() != 0) {
                response.setLength(response.length() - 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Text read before the failure is kept and the error text follows it, so the caller
            // gets a string, not an exception.
            response.append("\n** ERROR while reading response from IDE: ").
                    append(ExceptionFormatter.format(e));
        } finally {
            // We're finished!
            synchronized (lock) {
                // Runs on success and on failure alike. The sender waits for this thread to end,
                // so a reply read before it waits is not lost. The socket is closed after that.
                lock.notifyAll();
            }

            // Close the socket
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
