/*
 * Stand-in for the app's own push message server (the "XY" channel that
 * com.belvilix.wecsee.services.PushService keeps open).
 *
 * Plain TCP on this machine; the app finds it through the setting AccountConfig.setXYPushAddress("127.0.0.1:<port>").
 * State (registrations and every message received) is kept in memory.
 *
 * Protocol, as PushService speaks it:
 *   - The app opens one connection and keeps it for good. Each message is one write of ASCII text with no
 *     terminator: "type$userId$app$token".
 *       46$<userId>$lms$<token>   register: the user's channel token (kept; a new token replaces the old one,
 *                                 the same one again counts as a keep-alive)
 *       47$<userId>$lms$<token>   keep-alive / poll of a registered channel (its time is kept)
 *       45$<userId>$XY$<token>    unregister (the registration is dropped if the token matches)
 *     Anything else is kept as received and answered "0".
 *   - After each write the app reads lines until end of stream. So the server answers the first message of a
 *     connection with one line, "1" (accepted) or "0" (refused: malformed, unknown user/token), and then shuts
 *     its output down (a half close). The connection stays open for reading: the later messages on it are
 *     taken and recorded the same way, and the app's reads of them end at once at the end of stream.
 *   - A message is what one read brings, plus whatever follows within 100 ms.
 *
 * Run alone: java -cp <test classes> standin.push.PushServer [port]   (prints the bound port)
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
    public static final String UNREGISTER = "45";

    /** One channel registration. */
    public static class Registration {
        public final String userId;
        public final String app;
        public final String token;
        public final long registeredAt;
        public volatile long lastSeen;

        Registration(String userId, String app, String token) {
            this.userId = userId;
            this.app = app;
            this.token = token;
            this.registeredAt = System.currentTimeMillis();
            this.lastSeen = registeredAt;
        }
    }

    private ServerSocket socket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Socket> connections = new ArrayList<>();
    /** userId -> registration. */
    private final Map<String, Registration> registrations = new LinkedHashMap<>();
    /** Every message as received, in order. */
    private final List<String> received = new ArrayList<>();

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

    public synchronized List<String> received() {
        return new ArrayList<>(received);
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

    /** Waits up to timeoutMs until at least n messages were received; returns them. */
    public synchronized List<String> awaitMessages(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (received.size() < n) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(left);
        }
        return new ArrayList<>(received);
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
        received.add(message);
        notifyAll();
        String[] parts = message.split("\\$", -1);
        if (parts.length != 4 || parts[1].isEmpty() || parts[3].isEmpty()) {
            return false;
        }
        String type = parts[0], userId = parts[1], app = parts[2], token = parts[3];
        Registration known = registrations.get(userId);
        switch (type) {
            case REGISTER:
                if (known != null && known.token.equals(token)) {
                    known.lastSeen = System.currentTimeMillis();
                } else {
                    registrations.put(userId, new Registration(userId, app, token));
                }
                return true;
            case KEEP_ALIVE:
                if (known != null && known.token.equals(token)) {
                    known.lastSeen = System.currentTimeMillis();
                    return true;
                }
                return false;
            case UNREGISTER:
                if (known != null && known.token.equals(token)) {
                    registrations.remove(userId);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.port());
    }
}
