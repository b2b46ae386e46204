// Stand-in for the app's backend, for runs and tests on this machine: a small HTTP server on
// 127.0.0.1 that serves the files State holds at their paths and hands each other request to its
// modules (Api subclasses, one per part of the API), over the in-memory State seeded by seed.json,
// and the chat's socket.io server (ChatServer) beside it.
// Not the real backend.
package com.prilatec.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final List<Api> apis;
    private ChatServer chat;

    private StubServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
        this.apis = List.of(
                new WorkforceApi(state),
                new AccountApi(state),
                new MarketApi(state),
                new ProfileApi(state),
                new LocationApi(state),
                new DirectionsApi(state),
                new OfflineApi(state),
                new ApprovalApi(state));
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with state read from seed.json. */
    public static StubServer start(int port) throws IOException {
        State state = State.fromSeed();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, state);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        server.chat = new ChatServer(state, server.module(MarketApi.class));
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public State state() { return state; }

    /** The chat's socket.io server, on its own free loopback port. */
    public ChatServer chat() { return chat; }

    /** The module of this type, for tests that read a module's own state. */
    public <T> T module(Class<T> type) {
        for (Api api : apis) if (type.isInstance(api)) return type.cast(api);
        return null;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        chat.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub backend listening on " + server.baseUrl() + ", chat on " + server.chat().url());
        Thread.currentThread().join();
    }

    // ---- plumbing ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        byte[] bytes = ex.getRequestMethod().equals("GET") ? state.servedFile(file) : null;
        if (bytes != null) {
            String type = URLConnection.guessContentTypeFromName(file);
            send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
            return;
        }
        Api.Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            byte[] raw = ex.getRequestBody().readAllBytes();
            synchronized (state) {
                reply = route(new Api.Request(ex.getRequestMethod(), path, new String(raw, StandardCharsets.UTF_8), raw, ex));
            }
        } catch (IllegalArgumentException e) { // e.g. a malformed %-escape in a form or query
            reply = new Api.Reply(400, Api.msg("Bad request: " + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Api.Reply(500, Api.msg("Internal error: " + e));
        }
        send(ex, reply.code(), "application/json; charset=utf-8", GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** The first module that answers the request; each answers only its own routes and bodies. */
    private Api.Reply route(Api.Request request) {
        for (Api api : apis) {
            Api.Reply reply = api.route(request);
            if (reply != null) return reply;
        }
        return new Api.Reply(404, Api.msg("No route found for \"" + request.method() + " " + request.path() + "\""));
    }
}
