// Stand-in servers for the services the app calls that can't be had here: its own backend and the quote services.
// One HTTP server on 127.0.0.1:80 (every host the app names maps there through stubs/hosts); the Host header
// tells the backend apart from the quote services. Run: java stubs.StubServers [pid to outlive no longer].
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServers {
    /** The backend's host (the app's host_url string). */
    static final String BACKEND_HOST = "mobile.news-app.example";

    public static void main(String[] args) throws Exception {
        String dir = System.getProperty("stubs.data", "stubs/data");
        Backend backend = new Backend(new String(Files.readAllBytes(Paths.get(dir, "backend.json")), StandardCharsets.UTF_8));
        Quotes quotes = new Quotes(Paths.get(dir));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", exchange -> {
            try {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
                Reply reply = BACKEND_HOST.equals(host) ? backend.handle(request(exchange)) : quotes.handle(host, request(exchange));
                send(exchange, reply);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, new Reply(500, "text/plain", String.valueOf(e)));
            }
        });
        server.start();
        log("stand-in servers listening on 127.0.0.1:80");
        if (args.length > 0) {
            long parent = Long.parseLong(args[0]);
            while (ProcessHandle.of(parent).map(ProcessHandle::isAlive).orElse(false)) {
                Thread.sleep(500);
            }
            System.exit(0);
        }
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    /** A request: path, query and form parameters, the raw body. */
    static class Request {
        String method, path;
        Map<String, String> params = new LinkedHashMap<>();
        byte[] body;
        String contentType;
        Map<String, byte[]> files = new LinkedHashMap<>();

        String get(String key) {
            return params.get(key);
        }

        int getInt(String key, int dflt) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Request request(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery(), r.params);
        r.body = readAll(exchange.getRequestBody());
        r.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (r.contentType.startsWith("multipart/form-data")) {
            multipart(r);
        }
        return r;
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body: text parts become parameters, file parts files. */
    private static void multipart(Request r) {
        byte[] boundary = ("--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(new String(boundary, StandardCharsets.ISO_8859_1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A small image of one colour, picked by the path, for every picture URL the data names. */
    static byte[] png(String path) {
        try {
            // Every picture URL gets a flat 16x16 RGB PNG instead of a real image, coloured from
            // the path's hash. The masks keep each channel between 64 and 127, and the same path
            // always gives the same colour.
            int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(8).putInt(body.length).put(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(head.array());
        out.write(body);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(head.array(), 4, 4);
        crc.update(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static List<Object> each(org.json.JSONArray array) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.opt(i));
        }
        return items;
    }

    static List<String> keys(org.json.JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
