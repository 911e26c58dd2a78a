/*
 * Stand-in for the app's server (hyc-sys): a small HTTP server on 127.0.0.1, in memory, that runs beside the app
 * (tests and the start command), never inside it. It answers GET /hyc-sys/<path>?<query> in the envelope the
 * network layer reads: {"code":0,"msg":"","data":...}; a refusal has code 1 (or 1003 for an unknown session) and
 * a readable msg. Each area of the app registers its endpoints from its own class hycsys.<Area>Endpoints, found
 * at start, whose static register() calls HycServer.on(path, endpoint); shared users and sessions live in Store.
 * It also stands in for the photo store's hosts (PHOTO_HOSTS) when a client uses it as its HTTP proxy: GET
 * http://<photo host>/<file id> answers the file that the upload stand-in stored under that id in a bucket folder
 * of the system property upload.store.dir, or 404 for an id never uploaded or deleted.
 */
package hycsys;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class HycServer {

    public static final int CODE_OK = 0;
    public static final int CODE_REFUSED = 1;
    public static final int CODE_SESSION_EXPIRED = 1003;

    /** One endpoint: returns the envelope's data (maps, lists, strings, Gson trees) or a Page; throws Refusal. */
    public interface Endpoint {
        Object answer(Call call);
    }

    /** A refusal: answered as {"code":code,"msg":msg,"data":null}. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A page answered as it is, not in the envelope (pages a WebView opens). */
    public static class Page {
        final String contentType;
        final String text;

        public Page(String contentType, String text) {
            this.contentType = contentType;
            this.text = text;
        }
    }

    /** One request. */
    public static class Call {
        private final Map<String, String> params;
        private final String host;

        Call(Map<String, String> params, String host) {
            this.params = params;
            this.host = host;
        }

        /** The query parameter, or null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        /** "http://host:port" as the client addressed this server. */
        public String base() {
            return "http://" + host;
        }

        /** The user of the call's session_id; an unknown or ended session is refused with 1003. */
        public Map<String, Object> user() {
            Map<String, Object> user = Store.sessionUser(param("session_id"));
            if (user == null) {
                throw new Refusal(CODE_SESSION_EXPIRED, "登录信息过期，请重新登录");
            }
            return user;
        }
    }

    /** The image hosts that the app builds photo addresses on, followed by the file id. */
    private static final Set<String> PHOTO_HOSTS = new HashSet<>(Arrays.asList("images.example", "photos.example",
            "cover-images.example", "image-bucket.example", "image-host.example", "bucket-000000000.photos.cdn.example"));

    private static final Map<String, Endpoint> routes = new HashMap<>();
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;

    /** Registers an endpoint; a path without a leading "/" is under /hyc-sys/. */
    public static synchronized void on(String path, Endpoint endpoint) {
        routes.put(path.startsWith("/") ? path : "/hyc-sys/" + path, endpoint);
    }

    public static Refusal refuse(String msg) {
        return new Refusal(CODE_REFUSED, msg);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (routes.isEmpty()) {
            registerAreas();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", HycServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The start command: java hycsys.HycServer [port]. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("hyc-sys stand-in on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (PHOTO_HOSTS.contains(exchange.getRequestHeaders().getFirst("Host"))) {
            photo(exchange);
            return;
        }
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        String body;
        Endpoint endpoint;
        synchronized (HycServer.class) {
            endpoint = routes.get(exchange.getRequestURI().getPath());
        }
        if (endpoint == null) {
            status = 404;
            contentType = "text/plain; charset=utf-8";
            body = "no such path: " + exchange.getRequestURI().getPath();
        } else {
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object data = endpoint.answer(new Call(query(exchange.getRequestURI().getRawQuery()),
                        exchange.getRequestHeaders().getFirst("Host")));
                if (data instanceof Page) {
                    contentType = ((Page) data).contentType + "; charset=utf-8";
                    body = ((Page) data).text;
                } else {
                    envelope.put("code", CODE_OK);
                    envelope.put("msg", "");
                    envelope.put("data", data);
                    body = gson.toJson(envelope);
                }
            } catch (Refusal refusal) {
                envelope.put("code", refusal.code);
                envelope.put("msg", refusal.getMessage());
                envelope.put("data", null);
                body = gson.toJson(envelope);
            } catch (RuntimeException e) {
                status = 500;
                contentType = "text/plain; charset=utf-8";
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers the stored file of the path's file id, from any bucket folder of upload.store.dir, or 404. */
    private static void photo(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(1);
        File[] buckets = new File(System.getProperty("upload.store.dir", "")).listFiles(File::isDirectory);
        byte[] bytes = null;
        for (File bucket : buckets == null ? new File[0] : buckets) {
            if (!id.isEmpty() && new File(bucket, id).isFile()) {
                bytes = Files.readAllBytes(new File(bucket, id).toPath());
            }
        }
        int status = bytes == null ? 404 : 200;
        String contentType = "text/plain; charset=utf-8";
        if (bytes == null) {
            bytes = ("no such photo: " + id).getBytes("UTF-8");
        } else {
            contentType = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        }
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    /** Calls register() of every hycsys.*Endpoints class beside this one (a class folder or a jar). */
    private static void registerAreas() throws IOException {
        List<String> names = new ArrayList<>();
        URL here = HycServer.class.getResource("HycServer.class");
        try {
            if ("jar".equals(here.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) here.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith("hycsys/")) {
                            names.add(entry.getName().substring("hycsys/".length()));
                        }
                    }
                }
            } else {
                Collections.addAll(names, new File(here.toURI()).getParentFile().list());
            }
            Collections.sort(names);
            for (String name : names) {
                if (name.endsWith("Endpoints.class") && !name.contains("$") && !name.contains("/")) {
                    Class.forName("hycsys." + name.substring(0, name.length() - ".class".length()))
                            .getMethod("register").invoke(null);
                }
            }
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
