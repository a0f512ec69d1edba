/*
 * Stand-in for the app's own push message server (the "XY" channel that
 * com.belvilix.wecsee.services.PushService keeps open).
 *
 * Plain TCP on this machine; the app finds it through the setting AccountConfig.setXYPushAddress("127.0.0.1:<port>").
 * State (the registrations) is kept in memory.
 *
 * Protocol, as PushService speaks it:
 *   - The app opens one connection and keeps it while its service runs (a new one after a registration not
 *     answered "1" or a keep-alive that fails). Each message is one write of ASCII text with no terminator: "type$userId$app$token".
 *       46$<userId>$lms$<token>   register: the user's channel token, accepted for any user (a new token
 *                                 replaces the old one)
 *       47$<userId>$lms$<token>   keep-alive / poll: accepted for a registered user and token only
 *     Anything else is answered "0".
 *   - After each write the app reads one line, the answer, or the end of stream. The server answers the first
 *     message of a connection with one line, "1" (accepted) or "0" (refused: malformed, or a keep-alive of no registration),
 *     and then shuts its output down (a half close). The connection stays open for reading: the later messages
 *     on it are taken the same way, and the app's reads of them end at once at the end of stream.
 *   - A message is what one read brings, plus whatever follows within 100 ms.
 *
 * Run alone: java -cp <test classes> standin.push.PushServer [port]   (prints the address it listens on)
 */
package standin.push;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushServer {

    public static final String REGISTER = "46";
    public static final String KEEP_ALIVE = "47";

    /** One channel registration. */
    public static class Registration {
        public final String userId;
        public final String app;
        public final String token;

        Registration(String userId, String app, String token) {
            this.userId = userId;
            this.app = app;
            this.token = token;
        }
    }

    private ServerSocket socket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Socket> connections = new ArrayList<>();
    /** userId -> registration. */
    private final Map<String, Registration> registrations = new LinkedHashMap<>();

    /** Binds 127.0.0.1:port (0 = any free port) and starts accepting; returns this server. */
    public PushServer start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** "127.0.0.1:port", the form AccountConfig.setXYPushAddress takes. */
    public String address() {
        return socket.getInetAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        synchronized (connections) {
            for (Socket s : connections) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            connections.clear();
        }
        executor.shutdownNow();
    }

    /** The registration of a user, or null. */
    public synchronized Registration registration(String userId) {
        return registrations.get(userId);
    }

    /** Waits up to timeoutMs for a registration of userId; returns it or null. */
    public synchronized Registration awaitRegistration(String userId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!registrations.containsKey(userId)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return registrations.get(userId);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                synchronized (connections) {
                    connections.add(s);
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                });
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                return; // executor shut down while accepting
            }
        }
    }

    private void serve(Socket s) {
        boolean answered = false;
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String message = readMessage(s, in);
                if (message == null) {
                    break;
                }
                boolean ok = handle(message);
                if (!answered) {
                    out.write((ok ? "1\n" : "0\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    s.shutdownOutput();
                    answered = true;
                }
            }
        } catch (IOException ignored) {
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            synchronized (connections) {
                connections.remove(s);
            }
        }
    }

    /** One message: a blocking read, then whatever else comes within 100 ms. Null at end of stream. */
    private static String readMessage(Socket s, InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        s.setSoTimeout(0);
        int n = in.read(buf);
        if (n < 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(new String(buf, 0, n, StandardCharsets.US_ASCII));
        s.setSoTimeout(100);
        try {
            while ((n = in.read(buf)) > 0) {
                sb.append(new String(buf, 0, n, StandardCharsets.US_ASCII));
            }
        } catch (SocketTimeoutException ignored) {
        }
        return sb.toString().trim();
    }

    /** Takes one message into the state; true when it was accepted. */
    synchronized boolean handle(String message) {
        notifyAll();
        String[] parts = message.split("\\$", -1);
        if (parts.length != 4 || parts[1].isEmpty() || parts[3].isEmpty()) {
            return false;
        }
        String type = parts[0], userId = parts[1], app = parts[2], token = parts[3];
        Registration known = registrations.get(userId);
        switch (type) {
            case REGISTER:
                registrations.put(userId, new Registration(userId, app, token));
                return true;
            case KEEP_ALIVE:
                return known != null && known.token.equals(token);
            default:
                return false;
        }
    }

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Push stand-in listening on " + server.address());
    }
}
