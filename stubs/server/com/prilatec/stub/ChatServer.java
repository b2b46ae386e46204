// Stand-in for the app's chat server, for runs and tests on this machine: a socket.io server on
// 127.0.0.1 (netty-socketio) that keeps the conversations per pair of users, seeded from the "chats"
// key of seed.json, and relays each message to the pair. Not the real chat server.
package com.prilatec.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events, named as the app's functions that build their payloads:
 * getFriendChat {userid, user2Id}: the client joins the pair's room and gets getFriendChat with the
 * pair's messages; sendMessage {userid, user2Id, messageType, message, extension}: the message is kept
 * and the pair's room gets getFriendChat; getInboxMessageList {userid}: getInboxMessageList, one row a
 * conversation, the latest first. The users are the marketplace accounts of MarketApi.
 */
public final class ChatServer {
    private final State state;
    private final MarketApi market;
    private final SocketIOServer io;
    /** "id|id" (in order) -> the pair's messages; the conversation with the latest message comes last. */
    private final Map<String, List<Map<String, String>>> chats = new LinkedHashMap<>();

    ChatServer(State state, MarketApi market) throws IOException {
        this.state = state;
        this.market = market;
        for (JsonElement e : state.seed("chats").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            add(Api.str(m, "userid"), Api.str(m, "user2Id"), Api.str(m, "messageType"), Api.str(m, "message"), Api.str(m, "createdAt"));
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        // Under Robolectric a gzip answer never arrives (the connection closes); plain ones do.
        config.setHttpCompression(false);
        config.setWebsocketCompression(false);
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            config.setPort(free.getLocalPort());
        }
        io = new SocketIOServer(config);
        io.addEventListener("getFriendChat", Map.class, (client, data, ack) -> {
            String pair = pair(value(data, "userid"), value(data, "user2Id"));
            client.joinRoom(pair);
            client.sendEvent("getFriendChat", chat(pair));
        });
        io.addEventListener("sendMessage", Map.class, (client, data, ack) -> {
            String from = value(data, "userid"), to = value(data, "user2Id"), message = value(data, "message");
            synchronized (state) {
                if (market.userWithId(from) == null || market.userWithId(to) == null || message.trim().isEmpty()) return;
                add(from, to, value(data, "messageType"), message, String.valueOf(System.currentTimeMillis() / 1000));
            }
            client.joinRoom(pair(from, to));
            io.getRoomOperations(pair(from, to)).sendEvent("getFriendChat", chat(pair(from, to)));
        });
        io.addEventListener("getInboxMessageList", Map.class, (client, data, ack) -> client.sendEvent("getInboxMessageList", inbox(value(data, "userid"))));
        io.start();
    }

    public String url() {
        return "http://127.0.0.1:" + io.getConfiguration().getPort() + "/";
    }

    /** The messages of the pair, oldest first (copies; also for tests and runs). */
    public List<Map<String, String>> chat(String pair) {
        synchronized (state) {
            return new ArrayList<>(chats.getOrDefault(pair, List.of()));
        }
    }

    public static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** Closes the port at once; netty's threads end after their quiet period, which nobody waits for. */
    void stop() {
        Thread t = new Thread(io::stop, "chat-server-stop");
        t.setDaemon(true);
        t.start();
    }

    private void add(String from, String to, String type, String message, String createdAt) {
        List<Map<String, String>> chat = chats.remove(pair(from, to));
        if (chat == null) chat = new ArrayList<>();
        chat.add(Map.of("userid", from, "messageType", type, "message", message, "createdAt", createdAt));
        chats.put(pair(from, to), chat);
    }

    private List<Map<String, String>> inbox(String user) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<String, List<Map<String, String>>> c : chats.entrySet()) {
                String[] ids = c.getKey().split("\\|");
                JsonObject other = ids[0].equals(user) ? market.userWithId(ids[1]) : ids[1].equals(user) ? market.userWithId(ids[0]) : null;
                if (other == null) continue;
                Map<String, String> last = c.getValue().get(c.getValue().size() - 1);
                rows.add(0, Map.of("user_id", Api.str(other, "id"), "userName", Api.str(other, "username"),
                        "userImage", Api.str(other, "profileImage"), "createdAt", last.get("createdAt"),
                        "lastMessage", last.get("messageType").equals("1") ? "Image" : last.get("message")));
            }
        }
        return rows;
    }

    private static String value(Map<?, ?> data, String key) {
        Object v = data.get(key);
        return v == null ? "" : v.toString();
    }
}
