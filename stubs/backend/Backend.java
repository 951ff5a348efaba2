// Part of the backend stand-in for the app's servers: the HTTP(S) proxy-style server, log and control endpoints.
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Listens on 127.0.0.1:port as an HTTP proxy. Plain requests arrive in absolute form
 * (GET http://host/path); for https the client sends CONNECT host:443, and the requests
 * then come inside TLS with this backend's own certificate (see run.sh).
 */
public class Backend {
    /** The areas of the app's servers. A new area adds its class to this list (see Api.java). */
    static final Api[] APIS = { new CommonApi(), new AccountApi(), new EventsApi(), new PaymentApi(), new WalletApi(),
            new TransferApi(), new KoperasiApi(), new KoperasiShopApi() };

    static final Path SEED = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
    static final Path LOG = Path.of(System.getProperty("backend.log", "target/backend/backend.log"));
    static final Path KEYSTORE = Path.of(System.getProperty("backend.keystore", "target/backend/keystore.p12"));
    static final Router router = new Router();
    static Db db;
    static SSLSocketFactory tls;
    private static Writer logFile;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Files.createDirectories(LOG.toAbsolutePath().getParent());
        logFile = Files.newBufferedWriter(LOG, StandardCharsets.UTF_8); // truncates
        db = new Db(SEED);
        for (Api api : APIS) api.register(router, db);
        tls = loadTls();
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        log("backend stand-in listening on 127.0.0.1:" + port + " (seed " + SEED + ")");
        while (true) {
            Socket s = server.accept();
            new Thread(() -> connection(s)).start();
        }
    }

    /** Logs one line to stdout and the log file. */
    public static synchronized void log(String line) {
        System.out.println(line);
        if (logFile == null) return;
        try { logFile.write(line + "\n"); logFile.flush(); } catch (IOException ignored) { }
    }

    static SSLSocketFactory loadTls() {
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx.getSocketFactory();
        } catch (Exception e) {
            log("WARNING no TLS key, CONNECT will fail: " + e);
            return null;
        }
    }

    static void connection(Socket sock) {
        try (sock) {
            sock.setSoTimeout(300_000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String first = readLine(in);
            if (first == null || !first.startsWith("CONNECT ")) { exchange(first, in, out, ""); return; }
            String target = first.split(" ")[1];
            while (!line(in).isEmpty()) { } // CONNECT headers
            if (tls == null) { respond(out, 502, "no TLS key", false); return; }
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            byte[] early = in.readNBytes(in.available());
            Socket ssl = tls.createSocket(sock, early.length > 0 ? new ByteArrayInputStream(early) : null, true);
            exchange(null, new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), hostOf(target));
        } catch (SSLHandshakeException e) {
            log("TLS handshake failed: " + e.getMessage());
        } catch (IOException e) {
            // the client went away or idled out: nothing to report
        } catch (Exception e) {
            log("connection error: " + e);
        }
    }

    /** Serves requests on one connection until it closes or a request asks to close. */
    static void exchange(String first, InputStream in, OutputStream out, String defaultHost) throws IOException {
        for (String line = first != null ? first : readLine(in); line != null; line = readLine(in)) {
            if (line.isEmpty()) continue;
            String[] parts = line.split(" ");
            Request r;
            boolean keep;
            try {
                if (parts.length != 3 || !parts[2].startsWith("HTTP/")) throw new IllegalArgumentException("bad request line");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = line(in); !h.isEmpty(); h = line(in)) {
                    int colon = h.indexOf(':');
                    if (colon <= 0) throw new IllegalArgumentException("bad header " + h);
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                if (headers.getOrDefault("expect", "").equalsIgnoreCase("100-continue")) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = headers.getOrDefault("transfer-encoding", "").toLowerCase().contains("chunked")
                        ? readChunked(in) : exactly(in, Integer.parseInt(headers.getOrDefault("content-length", "0").trim()));
                String conn = headers.getOrDefault("connection", headers.getOrDefault("proxy-connection", ""));
                keep = parts[2].equals("HTTP/1.1") ? !conn.equalsIgnoreCase("close") : conn.equalsIgnoreCase("keep-alive");
                String target = parts[1], host = hostOf(headers.getOrDefault("host", defaultHost));
                int scheme = target.indexOf("://");
                if (scheme > 0) { // absolute form: http://host/path?q
                    String rest = target.substring(scheme + 3);
                    int end = rest.length();
                    for (char c : new char[] { '/', '?' }) if (rest.indexOf(c) >= 0) end = Math.min(end, rest.indexOf(c));
                    host = hostOf(rest.substring(0, end));
                    target = end < rest.length() ? rest.substring(end) : "/";
                }
                if (target.startsWith("?")) target = "/" + target;
                int q = target.indexOf('?');
                r = new Request(parts[0], host, q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1),
                        headers, new String(body, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException | EOFException e) { // also NumberFormatException
                log("MALFORMED " + line + ": " + e.getMessage());
                respond(out, 400, "bad request", false);
                return;
            }
            int status = 200;
            String body;
            try {
                synchronized (db) { // handlers run one at a time
                    Object result;
                    Handler h = r.path.startsWith("/__stub/") ? Backend::control : router.find(r.path);
                    if (h == null) {
                        log("UNROUTED " + r.method + " " + r.host + r.path + " " + params(r));
                        status = 404;
                        result = "not found";
                    } else result = h.handle(r);
                    body = result == null ? "" : result instanceof String ? (String) result : Json.write(result);
                }
            } catch (Exception e) {
                status = 500;
                body = "error: " + e;
                log("ERROR " + r.method + " " + r.host + r.path + ": " + e);
                e.printStackTrace();
            }
            log(r.method + " " + r.host + r.path + " " + params(r) + " -> " + status);
            respond(out, status, body, keep);
            if (!keep) return;
        }
    }

    /** Control endpoints for tests, on any host. */
    static Object control(Request r) throws IOException {
        switch (r.path) {
            case "/__stub/reset": db.reset(); return "ok";
            case "/__stub/table": return db.table(r.p("name", ""));
            case "/__stub/log": return Files.readString(LOG);
            default: return "unknown control endpoint";
        }
    }

    static String params(Request r) {
        String q = r.query.entrySet().stream().map(Object::toString).collect(Collectors.joining("&"));
        String p = (q.isEmpty() ? "" : q + " ") + r.body.replaceAll("\\s+", " ");
        return p.length() > 300 ? p.substring(0, 300) + "..." : p;
    }

    static String hostOf(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        return (colon > 0 && !hostPort.endsWith("]") ? hostPort.substring(0, colon) : hostPort).toLowerCase();
    }

    static void respond(OutputStream out, int status, String body, boolean keep) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        String t = body.stripLeading();
        String type = t.startsWith("{") || t.startsWith("[") ? "application/json; charset=UTF-8" : "text/html; charset=UTF-8";
        // Any status other than 200, 404 and 400 goes out with the reason phrase "Error", so a 500
        // reads "500 Error" rather than the standard HTTP phrase "Internal Server Error".
        String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : status == 400 ? "Bad Request" : "Error";
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length
                + "\r\nConnection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }

    /** One line without CR/LF (ISO-8859-1), or null at end of stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (b.size() > 65536) throw new IOException("line too long");
            b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    static String line(InputStream in) throws IOException {
        String s = readLine(in);
        if (s == null) throw new EOFException("connection closed mid-request");
        return s;
    }

    static byte[] exactly(InputStream in, int n) throws IOException {
        byte[] b = in.readNBytes(n);
        if (b.length < n) throw new EOFException("body shorter than Content-Length");
        return b;
    }

    static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(exactly(in, n));
        while (!line(in).isEmpty()) { } // trailers
        return b.toByteArray();
    }
}
