/*
 * Stand-in for the app's backends (remote config, playback service, personas, profile, search,
 * token exchange, catalogue, region and time, image and game files): a small HTTP server on
 * 127.0.0.1 that serves from the data files in stubs/server/data and keeps what the calls change
 * in memory. It is not the real service; it does the work that the app's calls need.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Runs an HTTP server on the loopback address, by default on a free port, that routes each request
 * by its raw path prefix. A one-shot backend set with answerNext is tried first and removed once
 * taken. Then the registered backends are tried in registration order, and the first to return
 * true wins. If none answers, the reply is 404; a RuntimeException or IOException gives 500 with
 * the exception text. get() creates one shared instance per process, and main creates it on a
 * given port and registers every backend. Data is found by walking up from the working directory,
 * and setOnline stops or restarts listening on the same port.
 */
public final class StubServer {

    /** One backend: answers the requests whose path starts with its prefix. */
    public interface Backend {
        /** Returns false when it has no answer, so that the server answers 404. */
        boolean handle(Call call) throws IOException;
    }

    private static StubServer running;

    private HttpServer http;
    private final int port;
    private final File dataDir;
    private final Map<String, Backend> backends = new LinkedHashMap<>();
    private final Map<String, Backend> nextAnswers = new LinkedHashMap<>();

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        listen(port);
        this.port = http.getAddress().getPort();
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** For tests (a network failure): offline, the port refuses connections; online, it serves again. */
    public synchronized void setOnline(boolean online) throws IOException {
        if (online) {
            listen(port);
        } else {
            http.stop(0);
        }
    }

    /** The server of this process, started on a free port on first use. */
    public static synchronized StubServer get() {
        if (running == null) {
            try {
                running = new StubServer(0, findDataDir());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** http://127.0.0.1:port, with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public synchronized StubServer register(String pathPrefix, Backend backend) {
        backends.put(pathPrefix, backend);
        return this;
    }

    /**
     * For tests (an outage, a changed answer): the next request whose path starts with the prefix
     * goes to this backend alone, before the registered ones.
     */
    public synchronized StubServer answerNext(String pathPrefix, Backend backend) {
        nextAnswers.put(pathPrefix, backend);
        return this;
    }

    private synchronized Backend takeNextAnswer(String path) {
        for (String prefix : nextAnswers.keySet()) {
            if (path.startsWith(prefix)) {
                return nextAnswers.remove(prefix);
            }
        }
        return null;
    }

    public File dataDir() {
        return dataDir;
    }

    /** A data file's text, with each {{base}} replaced by this server's base URL. */
    public String dataText(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{{base}}", baseUrl());
    }

    private static File findDataDir() {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/server/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        throw new IllegalStateException("stubs/server/data not found above " + new File("").getAbsolutePath());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            Backend next = takeNextAnswer(call.path);
            if (next != null && next.handle(call)) {
                return;
            }
            Map<String, Backend> snapshot;
            synchronized (this) {
                snapshot = new LinkedHashMap<>(backends);
            }
            for (Map.Entry<String, Backend> entry : snapshot.entrySet()) {
                if (call.path.startsWith(entry.getKey()) && entry.getValue().handle(call)) {
                    return;
                }
            }
            call.respond(404, "text/plain", "no stand-in for " + call.method + " " + call.path);
        } catch (RuntimeException | IOException e) {
            call.respond(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** One request and its answer. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final String query;
        private byte[] body;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.query = exchange.getRequestURI().getRawQuery();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter, URL-decoded, or null. */
        public String param(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (key.equals(name)) {
                    try {
                        return java.net.URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return null;
        }

        public synchronized byte[] body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                body = out.toByteArray();
            }
            return body;
        }

        public String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        public void respond(int status, String contentType, String text) throws IOException {
            respond(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public void respond(int status, String contentType, byte[] bytes) throws IOException {
            if (contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", contentType);
            }
            boolean empty = bytes.length == 0 || "HEAD".equals(method);
            exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        public void json(int status, String json) throws IOException {
            respond(status, "application/json;charset=UTF-8", json);
        }
    }

    /** Serves the stand-ins until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        running = new StubServer(port, findDataDir());
        Backends.registerAll(running);
        System.out.println("stand-in server on " + running.baseUrl());
        Thread.currentThread().join();
    }
}
