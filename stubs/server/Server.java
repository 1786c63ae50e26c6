/*
 * Stand-in for the app's server, which can't be had: a small JDK-only HTTP server that keeps its
 * own data (Store) and answers the app's calls in the formats the app's bean parsers read. Each
 * area's calls live in its own class (CoreApi, ServiceApi, MemberApi, MapApi, AlarmApi, AuthApi).
 * Run: java server.Server [port]   (default 8090, the app's default base address)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {
    /** One call: the request's parameters in, the reply's body out. */
    public interface Handler {
        String handle(Map<String, String> params);
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> routes = new HashMap<>();
    public final Store store = new Store();
    /** Each request's method, path and query, as an access log keeps them. */
    public final List<String> requested = Collections.synchronizedList(new ArrayList<>());

    public Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        CoreApi.register(this);
        ServiceApi.register(this);
        MemberApi.register(this);
        MapApi.register(this);
        AlarmApi.register(this);
        AuthApi.register(this);
    }

    public void on(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    public Server start() {
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private void serve(HttpExchange ex) throws IOException {
        requested.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString(StandardCharsets.UTF_8), params);
        }
        Handler handler = routes.get(ex.getRequestURI().getPath().substring(1).toLowerCase());
        String reply;
        int status = 200;
        if (handler == null) {
            status = 404;
            reply = Json.obj("IsSuccess", false, "Msg", "no such call");
        } else {
            try {
                synchronized (store) {
                    reply = handler.handle(params);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = Json.obj("IsSuccess", false, "Msg", String.valueOf(e.getMessage()));
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        System.out.println("server listening on http://localhost:" + server.port() + "/");
    }
}
