/*
 * Stand-in for the cloud bucket (Amazon S3) that holds the devices' alarm pictures.
 *
 * A small S3-compatible HTTP server on this machine, path-style only (http://127.0.0.1:<port>/<bucket>/<key>),
 * with its state in memory. It answers what AWSUtils sends through aws-android-sdk-s3 (ListObjects v1,
 * HeadObject and DeleteObjects as POST ?delete), the GetObject of a picture that Glide shows, and a device's
 * plain PutObject (x-amz-meta-* metadata kept). Request signatures are accepted without checking; every
 * bucket name exists (the one the login names).
 *
 * Object layout, shared with com.belvilix.wecsee.amazon.utils.AWSUtils (a device writes it, the app reads it):
 *   key      <sn>/<yyyyMMdd>/<HHmmss><t><n>.jpg
 *            sn = device serial, yyyyMMdd/HHmmss = local day and time of the event,
 *            t = AWSRecord.type, one digit (0 door call, 1 infrared, 2 tamper, 3 lock, 4 low power),
 *            n = picture slot 1..3 (AWSRecord.url01..url03); the pictures of one event share the rest of the key.
 *            The pictures are public-read: the app shows them from <endpoint>/<bucket>/<key>.
 *   metadata x-amz-meta-status    call status (1 answered, else rejected; door events)
 *            x-amz-meta-lock-name lock user id ("00000" = none; lock events)
 *            x-amz-meta-lock-type how the lock was opened (code of MsgAdapter.getLockType; lock events)
 *
 * Plain sockets, not com.sun.net.httpserver: S3 clients read "x-amz-meta-" headers case-sensitively, and the
 * JDK server rewrites header names ("X-amz-meta-..."); here every header goes out as written.
 *
 * Run alone: java -cp <test classes> standin.s3.S3Server [port]   (prints the address it listens on)
 * A picture can then be put as a device would, for instance:
 *   curl -X PUT --data-binary @pic.jpg -H 'x-amz-meta-status: 1' \
 *        http://127.0.0.1:<port>/<bucket>/<sn>/20240101/12000001.jpg
 */
package standin.s3;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class S3Server {

    private static final String NS = "http://s3.amazonaws.com/doc/2006-03-01/";
    private static final String META = "x-amz-meta-";

    /** One stored object. */
    static class S3Object {
        byte[] data;
        String contentType;
        String etag;
        long lastModified;
        Map<String, String> meta = new TreeMap<>();
    }

    private final ServerSocket socket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** bucket -> (key -> object), keys in byte order as S3 lists them. */
    private final Map<String, TreeMap<String, S3Object>> buckets = new TreeMap<>();

    /** One HTTP request as read off the socket; header names looked up in any case. */
    static class Exchange {
        String method;
        String rawPath;
        String rawQuery;
        Map<String, String> requestHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;
        int status;
        /** Response headers, sent with their names exactly as added. */
        Map<String, String> responseHeaders = new LinkedHashMap<>();
        byte[] responseBody;
    }

    private S3Server(ServerSocket socket) {
        this.socket = socket;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
    public static S3Server start(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return new S3Server(socket);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Stores an object as a device's upload would (for runs and tests that play the device);
     * meta names go without the "x-amz-meta-" prefix.
     */
    public void put(String bucket, String key, byte[] data, Map<String, String> meta) {
        S3Object object = new S3Object();
        object.data = data;
        object.contentType = "image/jpeg";
        try {
            object.etag = md5Hex(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        object.lastModified = System.currentTimeMillis() / 1000 * 1000;
        if (meta != null) {
            for (Map.Entry<String, String> e : meta.entrySet()) {
                object.meta.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
            }
        }
        synchronized (this) {
            bucket(bucket).put(key, object);
        }
    }

    /** Keys held in a bucket (for a look at the state from a run). */
    public synchronized List<String> keys(String bucket) {
        TreeMap<String, S3Object> objects = buckets.get(bucket);
        return objects == null ? new ArrayList<String>() : new ArrayList<>(objects.keySet());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        S3Server s3 = start(port);
        System.out.println("S3 stand-in on http://127.0.0.1:" + s3.port());
        Thread.currentThread().join();
    }

    // ---- connections ---------------------------------------------------------------------

    private void acceptLoop() {
        while (!socket.isClosed()) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            });
        }
    }

    /** HTTP/1.1 with keep-alive: requests are answered one after another until the peer closes. */
    private void serve(Socket client) {
        try {
            client.setSoTimeout(60000);
            InputStream in = new java.io.BufferedInputStream(client.getInputStream());
            OutputStream out = new java.io.BufferedOutputStream(client.getOutputStream());
            while (true) {
                Exchange ex = read(in, out);
                if (ex == null) {
                    break;
                }
                try {
                    dispatch(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    ex.responseHeaders.clear();
                    sendError(ex, 500, "InternalError", String.valueOf(e));
                }
                write(ex, out);
                if ("close".equalsIgnoreCase(ex.requestHeaders.get("Connection"))) {
                    break;
                }
            }
        } catch (SocketException e) {
            // peer went away
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Exchange read(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        while (requestLine != null && requestLine.isEmpty()) {
            requestLine = readLine(in);
        }
        if (requestLine == null) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Exchange ex = new Exchange();
        ex.method = parts[0];
        String target = parts[1];
        int q = target.indexOf('?');
        ex.rawPath = q < 0 ? target : target.substring(0, q);
        ex.rawQuery = q < 0 ? null : target.substring(q + 1);
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                ex.requestHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(ex.requestHeaders.get("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        String length = ex.requestHeaders.get("Content-Length");
        ex.body = readFully(in, length == null ? 0 : Integer.parseInt(length.trim()));
        return ex;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                byte[] b = line.toByteArray();
                int n = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
                return new String(b, 0, n, StandardCharsets.UTF_8);
            }
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return b;
    }

    private static void write(Exchange ex, OutputStream out) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(ex.status).append(' ').append(reason(ex.status)).append("\r\n");
        h.append("Date: ").append(httpDate(System.currentTimeMillis())).append("\r\n");
        for (Map.Entry<String, String> e : ex.responseHeaders.entrySet()) {
            h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        byte[] body = ex.responseBody == null ? new byte[0] : ex.responseBody;
        if (!ex.responseHeaders.containsKey("Content-Length")) {
            h.append("Content-Length: ").append(body.length).append("\r\n");
        }
        h.append("\r\n");
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(ex.method)) {
            out.write(body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            default:
                return "Internal Server Error";
        }
    }

    // ---- requests ------------------------------------------------------------------------

    private void dispatch(Exchange ex) throws Exception {
        String method = ex.method;
        String rawPath = ex.rawPath;
        Map<String, String> query = parseQuery(ex.rawQuery);
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        int slash = path.indexOf('/');
        String bucket = decode(slash < 0 ? path : path.substring(0, slash));
        String key = slash < 0 ? "" : decode(path.substring(slash + 1));
        byte[] body = ex.body;

        if (bucket.isEmpty()) {
            sendError(ex, 400, "InvalidBucketName", "no bucket in " + rawPath);
            return;
        }
        if (key.isEmpty()) {
            if ("GET".equals(method)) {
                list(ex, bucket, query);
            } else if ("POST".equals(method) && query.containsKey("delete")) {
                deleteMany(ex, bucket, body);
            } else {
                sendError(ex, 405, "MethodNotAllowed", method + " on a bucket");
            }
            return;
        }
        switch (method) {
            case "PUT":
                put(ex, bucket, key, body);
                break;
            case "GET":
            case "HEAD":
                get(ex, bucket, key, "HEAD".equals(method));
                break;
            // In this stub, DELETE on a single object falls here and gets 405, where S3 deletes
            // the key with DeleteObject; likewise a PUT on the bucket path gets 405 above, where
            // S3 would create the bucket.
            default:
                sendError(ex, 405, "MethodNotAllowed", method + " on an object");
        }
    }

    private TreeMap<String, S3Object> bucket(String name) {
        TreeMap<String, S3Object> objects = buckets.get(name);
        if (objects == null) {
            objects = new TreeMap<>();
            buckets.put(name, objects);
        }
        return objects;
    }

    private void put(Exchange ex, String bucket, String key, byte[] body) throws Exception {
        Map<String, String> h = ex.requestHeaders;
        S3Object object = new S3Object();
        object.data = body;
        object.contentType = h.get("Content-Type") != null ? h.get("Content-Type") : "binary/octet-stream";
        // Any Content-MD5 header sent with the upload is not compared with the body in this stub,
        // while S3 rejects a mismatch with 400 BadDigest and stores nothing.
        object.etag = md5Hex(body);
        object.lastModified = System.currentTimeMillis() / 1000 * 1000;
        for (Map.Entry<String, String> e : h.entrySet()) {
            String name = e.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith(META)) {
                object.meta.put(name.substring(META.length()), e.getValue());
            }
        }
        synchronized (this) {
            bucket(bucket).put(key, object);
        }
        ex.responseHeaders.put("ETag", "\"" + object.etag + "\"");
        send(ex, 200, null, new byte[0]);
    }

    /**
     * Range and conditional headers such as If-None-Match or If-Modified-Since are ignored in this
     * stub, which always answers 200 with the whole object; S3 answers 206 Partial Content with
     * just the requested bytes for a Range, and 304 Not Modified when the condition matches.
     */
    private void get(Exchange ex, String bucket, String key, boolean head) throws IOException {
        S3Object object;
        synchronized (this) {
            object = bucket(bucket).get(key);
        }
        if (object == null) {
            if (head) {
                send(ex, 404, null, null);
            } else {
                sendError(ex, 404, "NoSuchKey", "The specified key does not exist.");
            }
            return;
        }
        Map<String, String> out = ex.responseHeaders;
        out.put("ETag", "\"" + object.etag + "\"");
        out.put("Last-Modified", httpDate(object.lastModified));
        for (Map.Entry<String, String> e : object.meta.entrySet()) {
            out.put(META + e.getKey(), e.getValue());
        }
        if (head) {
            out.put("Content-Length", String.valueOf(object.data.length));
        }
        send(ex, 200, object.contentType, object.data);
    }

    private void list(Exchange ex, String bucket, Map<String, String> q) throws IOException {
        String prefix = q.containsKey("prefix") ? q.get("prefix") : "";
        String delimiter = q.get("delimiter");
        // The requested max-keys is taken as is, so a value above 1000 lists that many keys here,
        // while S3 returns at most 1000 keys per ListObjects page whatever larger number is asked
        // for.
        int maxKeys = q.containsKey("max-keys") ? Integer.parseInt(q.get("max-keys")) : 1000;
        boolean urlEncoding = "url".equals(q.get("encoding-type"));
        String after = q.get("marker");

        List<String> keys = new ArrayList<>();
        List<S3Object> objects = new ArrayList<>();
        TreeSet<String> common = new TreeSet<>();
        boolean truncated = false;
        String last = null;
        synchronized (this) {
            for (Map.Entry<String, S3Object> e : bucket(bucket).entrySet()) {
                String k = e.getKey();
                if (!k.startsWith(prefix) || (after != null && k.compareTo(after) <= 0)) {
                    continue;
                }
                // A marker that is a rolled-up prefix skips everything under it.
                if (after != null && delimiter != null && !delimiter.isEmpty() && after.endsWith(delimiter)
                        && k.startsWith(after)) {
                    continue;
                }
                String rolled = null;
                if (delimiter != null && !delimiter.isEmpty()) {
                    int d = k.indexOf(delimiter, prefix.length());
                    if (d >= 0) {
                        rolled = k.substring(0, d + delimiter.length());
                    }
                }
                if (rolled != null && common.contains(rolled)) {
                    continue;
                }
                if (keys.size() + common.size() >= maxKeys) {
                    truncated = true;
                    break;
                }
                if (rolled != null) {
                    common.add(rolled);
                    last = rolled;
                } else {
                    keys.add(k);
                    objects.add(e.getValue());
                    last = k;
                }
            }
        }

        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        x.append("<ListBucketResult xmlns=\"").append(NS).append("\">");
        tag(x, "Name", bucket);
        tag(x, "Prefix", enc(prefix, urlEncoding));
        tag(x, "Marker", enc(q.containsKey("marker") ? q.get("marker") : "", urlEncoding));
        if (truncated && delimiter != null) {
            tag(x, "NextMarker", enc(last, urlEncoding));
        }
        tag(x, "MaxKeys", String.valueOf(maxKeys));
        if (delimiter != null) {
            tag(x, "Delimiter", enc(delimiter, urlEncoding));
        }
        if (urlEncoding) {
            tag(x, "EncodingType", "url");
        }
        tag(x, "IsTruncated", String.valueOf(truncated));
        for (int i = 0; i < keys.size(); i++) {
            S3Object o = objects.get(i);
            x.append("<Contents>");
            tag(x, "Key", enc(keys.get(i), urlEncoding));
            tag(x, "LastModified", isoDate(o.lastModified));
            tag(x, "ETag", "\"" + o.etag + "\"");
            tag(x, "Size", String.valueOf(o.data.length));
            tag(x, "StorageClass", "STANDARD");
            x.append("</Contents>");
        }
        for (String p : common) {
            x.append("<CommonPrefixes>");
            tag(x, "Prefix", enc(p, urlEncoding));
            x.append("</CommonPrefixes>");
        }
        x.append("</ListBucketResult>");
        send(ex, 200, "application/xml", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * This stub neither requires nor checks a Content-MD5 (or checksum) header, and accepts any
     * number of Object entries, while S3 rejects a DeleteObjects request that lacks that header or
     * names more than 1000 keys.
     */
    private void deleteMany(Exchange ex, String bucket, byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList quietNodes = doc.getElementsByTagName("Quiet");
        boolean quiet = quietNodes.getLength() > 0 && "true".equals(quietNodes.item(0).getTextContent().trim());
        NodeList objects = doc.getElementsByTagName("Object");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        x.append("<DeleteResult xmlns=\"").append(NS).append("\">");
        synchronized (this) {
            TreeMap<String, S3Object> stored = bucket(bucket);
            for (int i = 0; i < objects.getLength(); i++) {
                NodeList keyNodes = ((Element) objects.item(i)).getElementsByTagName("Key");
                if (keyNodes.getLength() == 0) {
                    continue;
                }
                String key = keyNodes.item(0).getTextContent();
                stored.remove(key);
                if (!quiet) {
                    x.append("<Deleted>");
                    tag(x, "Key", key);
                    x.append("</Deleted>");
                }
            }
        }
        x.append("</DeleteResult>");
        send(ex, 200, "application/xml", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void tag(StringBuilder x, String name, String value) {
        x.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s, boolean url) {
        if (!url || s == null) {
            return s;
        }
        StringBuilder b = new StringBuilder();
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            int v = c & 0xff;
            if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9') || "-_.~/".indexOf(v) >= 0) {
                b.append((char) v);
            } else {
                b.append(String.format("%%%02X", v));
            }
        }
        return b.toString();
    }

    /** Percent-decoding of a URI part ('+' stays '+': S3 keys are path-encoded). */
    static String decode(String s) {
        if (s == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String name = decode(eq < 0 ? part : part.substring(0, eq));
            String value = eq < 0 ? "" : decode(part.substring(eq + 1).replace("+", "%20"));
            q.put(name, value);
        }
        return q;
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    private static String isoDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    private static void send(Exchange ex, int code, String contentType, byte[] body) {
        ex.status = code;
        ex.responseHeaders.put("x-amz-request-id", Long.toHexString(System.nanoTime()));
        if (contentType != null) {
            ex.responseHeaders.put("Content-Type", contentType);
        }
        ex.responseBody = body;
    }

    private static void sendError(Exchange ex, int code, String s3Code, String message) {
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + s3Code + "</Code><Message>"
                + escape(message) + "</Message><RequestId>0</RequestId></Error>";
        send(ex, code, "application/xml", x.getBytes(StandardCharsets.UTF_8));
    }
}
