/*
 * Stands in for the campaign API server (/oauth2/v2/token, /proco/...) and the CMS (/cms/...) that
 * the app talks to; the real ones cannot be reached. A small working replacement: HTTPS on loopback
 * port 8443 with the key the build makes (target/stub-server.p12), in-memory state, data files in
 * stubs/server (packages.json, cms.json). Rules live in CampaignApi and Cms.
 *
 * A plain socket server rather than com.sun.net.httpserver: that one rewrites response header names
 * ("TokenExpiry" -> "Tokenexpiry"), and the app compares them case for case.
 */
package stubserver;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public final class StubServer {
    public static final int PORT = 8443;
    private static StubServer instance;

    /** The campaign API's rules and the state a run reads (mails, problems). */
    public final CampaignApi api;
    /** The CMS: content sections and the push registry. */
    public final Cms cms;
    private final SSLServerSocket socket;
    private final Future<?> accepting;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /**
     * Starts the server once per JVM (class loader) and returns it; later calls return the same one.
     * Data files come from -Dstub.dir (default stubs/server), the key from -Dstub.keystore (default
     * target/stub-server.p12), both relative to the working directory.
     */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) instance = new StubServer();
        return instance;
    }

    private StubServer() throws Exception {
        Path dir = Path.of(System.getProperty("stub.dir", "stubs/server"));
        api = new CampaignApi(parse(Files.readString(dir.resolve("packages.json"))).getAsJsonObject());
        cms = new Cms(parse(Files.readString(dir.resolve("cms.json"))).getAsJsonObject());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        socket = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        accepting = pool.submit(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop(), or a failed handshake
                }
            }
        });
    }

    /** Closes the port; a later start() makes a fresh server with fresh state. */
    public static synchronized void stop() throws IOException {
        if (instance != null) instance.socket.close();
        // The port is free only once the accepting thread has left accept(): wait for it.
        try {
            if (instance != null) instance.accepting.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new IOException(e);
        }
        instance = null;
    }

    /** One request per connection (the reply says Connection: close). */
    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim(), h.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
            Req req = new Req(line[0], new URI(line[1]), headers, new String(body, StandardCharsets.UTF_8));
            Reply r;
            try {
                r = req.path.startsWith("/cms/") ? cms.handle(req) : api.handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = Reply.error(500, "ExternalServiceException");
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " " + (r.status < 400 ? "OK" : "Error") + "\r\n");
            r.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            head.append("Content-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length)
                    .append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(r.body);
            out.flush();
        } catch (Exception e) {
            // a client that went away or sent no request line
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    static JsonElement parse(String s) {
        return s == null || s.isBlank() ? new JsonObject() : JsonParser.parseString(s);
    }

    /** One parsed request. */
    static final class Req {
        final String method, path, query, body;
        final Map<String, String> headers;

        Req(String method, URI uri, Map<String, String> headers, String body) {
            this.method = method;
            this.path = uri.getPath();
            this.query = uri.getQuery() == null ? "" : uri.getQuery();
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            return headers.get(name);
        }

        /** The body as a JSON object; a body that is not one reads as empty. */
        JsonObject json() {
            try {
                JsonElement e = parse(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** Query parameter, or def when absent. */
        String param(String name, String def) {
            for (String kv : query.split("&")) if (kv.startsWith(name + "=")) return kv.substring(name.length() + 1);
            return def;
        }

        /** Root URL the client used, for the image links the server hands out. */
        String base() {
            return "https://" + headers.getOrDefault("Host", "localhost:" + PORT);
        }
    }

    /** One reply: status, body, content type and extra headers (names kept as written). */
    static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply ok(JsonElement body) {
            return json(200, body);
        }

        static Reply text(int status, String text) {
            return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        /** The API's error body, read by the app as {"errorCode": code}. */
        static Reply error(int status, String code) {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", code);
            return json(status, o);
        }
    }
}
