// Stand-in for the app's own backend, which can't be had: the chat socket. Frames are
// "hhtc://" + JSON + "://hhtc" both ways; it binds connections to accounts, relays chat messages
// and call signals, keeps messages for offline receivers, and pushes friend and group events.
package com.obvolio.honghu.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

class Chat {
    private static final String HEAD = "hhtc://";
    private static final String TAIL = "://hhtc";

    private final Api api; // its lock guards the state, online and pending included
    private final ServerSocket server;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Conn> online = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> pending = new HashMap<>();
    final Map<Integer, Integer> heartbeats = new HashMap<>(); // by the userId the frames name

    private class Conn {
        final Socket socket;
        int user;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(Object frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((HEAD + api.gson.toJson(frame) + TAIL).getBytes(UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    Chat(Api api) throws IOException {
        this.api = api;
        server = new ServerSocket();
        server.setReuseAddress(true);
        // the last server's listener closes once its accept thread wakes: retry for a moment
        for (int tries = 0; ; tries++) {
            try {
                server.bind(new InetSocketAddress(StubServer.HOST, StubServer.CHAT_PORT));
                break;
            } catch (java.net.BindException e) {
                if (tries == 100) throw e;
                try { Thread.sleep(10); } catch (InterruptedException ignored) { }
            }
        }
        daemon(this::accept);
    }

    void close() {
        try {
            server.close();
            for (Socket s : sockets) s.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-chat");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                daemon(() -> serve(new Conn(s)));
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    /** Reads frames (one may come in pieces, several in one read) until the client goes. */
    private void serve(Conn c) {
        c.send(Api.map("type", 1));
        StringBuilder buf = new StringBuilder();
        byte[] bytes = new byte[8192];
        try (Socket s = c.socket) {
            InputStream in = s.getInputStream();
            for (int n; (n = in.read(bytes)) > 0; ) {
                buf.append(new String(bytes, 0, n, ISO_8859_1));
                for (int end; (end = buf.indexOf(TAIL)) >= 0; buf.delete(0, end + TAIL.length())) {
                    int start = buf.indexOf(HEAD);
                    if (start >= 0 && start < end) {
                        frame(c, new String(buf.substring(start + HEAD.length(), end).getBytes(ISO_8859_1), UTF_8));
                    }
                }
            }
        } catch (IOException ignored) {
            // gone
        } finally {
            sockets.remove(c.socket);
            synchronized (api) {
                online.remove(c.user, c);
            }
        }
    }

    /** A client frame: SocketSendBean {userId, token, body: {type 0 heartbeat | 1 bind | 2 chat}}. */
    private void frame(Conn c, String json) {
        try {
            JsonObject f = JsonParser.parseString(json).getAsJsonObject();
            JsonObject body = f.getAsJsonObject("body");
            synchronized (api) {
                if (Api.i(body, "type") == 0) {
                    heartbeats.merge(Api.i(f, "userId"), 1, Integer::sum);
                } else if (Api.i(body, "type") == 1) {
                    bind(c, api.tokens.get(Api.s(f, "token")));
                } else if (Api.i(body, "type") == 2 && c.user != 0) {
                    relay(api.users.get(c.user), body);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("stub chat: bad frame " + e);
        }
    }

    private void bind(Conn c, Integer user) {
        if (user == null) {
            return;
        }
        online.remove(c.user, c);
        c.user = user;
        Conn old = online.put(user, c);
        if (old != null && old != c) {
            old.send(Api.map("type", 3));
        }
        List<Map<String, Object>> queued = pending.remove(user);
        if (queued != null && !c.send(Api.map("type", 2, "data", queued))) {
            pending.put(user, queued);
        }
    }

    /** A chat body (rid, is_team, msgType, timestamp, msg, fileInfo, graphic, avInfo) to its receivers. */
    private void relay(Api.User from, JsonObject body) {
        int rid = Api.i(body, "rid");
        boolean team = Api.i(body, "is_team") == 1;
        Api.Group g = team ? api.groups.get(rid) : null;
        if (team ? g == null || !g.members.contains(from.id) : !api.users.containsKey(rid)) {
            return;
        }
        Map<String, Object> m = message(from, g, Api.i(body, "msgType"), Api.s(body, "msg"));
        if (body.has("timestamp")) m.put("timestamp", body.get("timestamp").getAsLong());
        if (body.has("fileInfo")) m.put("fileInfo", body.get("fileInfo"));
        if (body.has("graphic")) m.put("graphic", body.get("graphic"));
        if (body.has("avInfo")) m.put("avinfo", body.get("avInfo"));
        if (!team) {
            deliver(rid, m);
            return;
        }
        for (int id : g.members) {
            if (id != from.id) deliver(id, m);
        }
    }

    /** A SocketReceiveMsgBean.DataBean from the sender, in group g (or one to one when null). */
    private Map<String, Object> message(Api.User from, Api.Group g, int msgType, String msg) {
        Map<String, Object> m = Api.map("is_team", g == null ? 0 : 1, "msgType", msgType,
                "timestamp", System.currentTimeMillis() / 1000, "msg", msg,
                "uinfo", Api.map("id", from.id, "name", from.name, "avatar", from.avatar, "remarks", from.name, "sid", from.id));
        if (g != null) {
            m.put("teamInfo", Api.map("teamID", g.id, "name", g.name, "teamNo", g.members.size()));
        }
        return m;
    }

    private void deliver(int to, Map<String, Object> m) {
        Conn c = online.get(to);
        if (c != null && c.send(Api.map("type", 2, "data", Collections.singletonList(m)))) {
            return;
        }
        if (!Integer.valueOf(5).equals(m.get("msgType"))) { // a call rings only while online
            pending.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        }
    }

    boolean online(int user) {
        return online.containsKey(user);
    }

    /** A bare frame such as {type: 4} to an online account. */
    void push(int to, Map<String, Object> frame) {
        Conn c = online.get(to);
        if (c != null) c.send(frame);
    }

    /** A group event (msgType 2 notice, 7 renamed, 8 invited, 9 removed, 10 dissolved) to all but the actor. */
    void groupEvent(Api.Group g, Api.User actor, int msgType, String msg, Collection<Integer> to) {
        for (int id : new ArrayList<>(to)) {
            if (id != actor.id) deliver(id, message(actor, g, msgType, msg));
        }
    }

    /** A system notice (msgType 6) from the service itself, kept until the account is online. */
    void system(int to, String title, String describe, String other) {
        deliver(to, Api.map("is_team", 0, "msgType", 6, "timestamp", System.currentTimeMillis() / 1000, "msg", title,
                "uinfo", Api.map("id", 0, "name", "系统通知", "avatar", "", "remarks", "系统通知", "sid", 0),
                "systemInfo", Api.map("title", title, "describe", describe, "other", other)));
    }

    /** Rings a callee: msgType 5 with avinfo status 1 and the callee's room credentials. */
    void ring(Api.User from, Api.Group g, int to, int type, int room, int peoNum, String userIds) {
        Map<String, Object> avinfo = api.callSign(to, room);
        avinfo.put("type", type);
        avinfo.put("status", 1);
        avinfo.put("peoNum", peoNum);
        avinfo.put("userIds", userIds);
        Map<String, Object> m = message(from, g, 5, "");
        m.put("avinfo", avinfo);
        deliver(to, m);
    }

    /** Drops the one-to-one messages from `from` still kept for `user`. */
    void dropPending(int user, int from) {
        List<Map<String, Object>> list = pending.get(user);
        if (list != null) {
            list.removeIf(m -> m.get("teamInfo") == null && ((Map<?, ?>) m.get("uinfo")).get("id").equals(from));
        }
    }
}
