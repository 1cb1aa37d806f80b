/*
 * Plays a second account against the stub server from a test, the way another phone would: it logs
 * in over the HTTP API, then talks over the chat socket. login builds a Peer from the login
 * answer's data, and that token then goes with every api call and every socket frame. online opens
 * the socket, starts a daemon reader thread and sends the bind frame. The reader parses incoming
 * frames into the shared received list, and await polls that list while pumping the app, removing
 * each frame it returns. Socket and HTTP errors become AssertionError, so the test fails.
 */
package com.obvolio.honghu.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolio.honghu.stubserver.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;

/**
 * The other party of a job: an account of the replacement server used from the test, the way a
 * second phone would use it (HTTP API and the chat socket).
 */
public class Peer {
    /**
     * One client is shared by all peers, and each call builds its own request.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    public final int id;
    public final String name;
    private final String token;
    private Socket socket;
    /**
     * The reader thread fills this list and await drains it, and both lock on the list itself. It
     * holds whole frames and, for a frame whose data is an array, each array item as its own
     * entry.
     */
    private final List<JsonObject> received = new ArrayList<>();

    /**
     * Reads id, name and token from the data object of a login answer.
     */
    private Peer(JsonObject user) {
        id = user.get("id").getAsInt();
        name = user.get("name").getAsString();
        token = user.get("token").getAsString();
    }

    /** Logs in with a seeded account (password 123456). */
    public static Peer login(String phone) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("password", "123456");
        return new Peer(call("login/phonelogin", null, body).getAsJsonObject("data"));
    }

    /** Calls the API as this account; returns the whole answer {code, msg, data}. */
    public JsonObject api(String path, JsonObject body) {
        return call(path, token, body);
    }

    /**
     * Posts the body as JSON to the stub server's HTTP port under the given path. The token header
     * is set only when a token is given, so login goes out without one. The try block closes the
     * response once its body has been read as a JSON object.
     */
    private static JsonObject call(String path, String token, JsonObject body) {
        Request.Builder request = new Request.Builder().url("http://" + StubServer.HOST + ":" + StubServer.HTTP_PORT + "/" + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Connects the chat socket and binds it to this account. */
    public Peer online() {
        try {
            socket = new Socket(StubServer.HOST, StubServer.CHAT_PORT);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The reader starts before the bind is sent, so frames the server pushes in reply are read
        // as they come. As a daemon thread it does not keep the JVM alive after the tests.
        Thread reader = new Thread(this::read, "peer-" + id);
        reader.setDaemon(true);
        reader.start();
        JsonObject bind = new JsonObject();
        // Type 1 is the bind frame, and send adds the account's id and token to it.
        bind.addProperty("type", 1);
        send(bind);
        return this;
    }

    /** Sends a socket body (SocketSendBodyBean's keys) as this account. */
    public void send(JsonObject body) {
        JsonObject frame = new JsonObject();
        frame.addProperty("userId", id);
        frame.addProperty("token", token);
        frame.add("body", body);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(("hhtc://" + frame + "://hhtc").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A chat message body as SendMessageUtil builds it. */
    public static JsonObject message(int rid, boolean team, int msgType) {
        JsonObject body = new JsonObject();
        body.addProperty("type", 2);
        body.addProperty("rid", rid);
        // The team flag travels as 1 or 0.
        body.addProperty("is_team", team ? 1 : 0);
        body.addProperty("msgType", msgType);
        // The timestamp is in whole seconds, so a clock of 12,345 ms gives 12.
        body.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return body;
    }

    /** A card (graphic) to one account, as the share screens send it. */
    public static JsonObject card(int rid, String title, String describe, String url) {
        JsonObject body = message(rid, false, 4);
        JsonObject graphic = new JsonObject();
        graphic.addProperty("title", title);
        graphic.addProperty("describe", describe);
        graphic.addProperty("thumb", "");
        graphic.addProperty("url", url);
        body.add("graphic", graphic);
        return body;
    }

    public void sendText(int rid, boolean team, String text) {
        // msgType 1 with a msg field is the text form.
        JsonObject body = message(rid, team, 1);
        body.addProperty("msg", text);
        send(body);
    }

    /** Waits for a received frame ({type, data}) or message (an item of a type 2 frame) that matches. */
    public JsonObject await(String what, Predicate<JsonObject> match) {
        // Gives up after 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            synchronized (received) {
                for (JsonObject frame : received) {
                    if (match.test(frame)) {
                        // Removing the match means a later await cannot return the same frame
                        // again. Returning right after the removal stops the loop before the
                        // changed list is walked further.
                        received.remove(frame);
                        return frame;
                    }
                }
            }
            // Pumping runs outside the lock, so the reader can keep adding frames while the app's
            // queued work runs.
            Harness.pump();
        }
        // fail throws, so the return below is never reached. The message lists whatever is still
        // waiting.
        fail("peer " + name + " got no " + what + "; got " + received);
        return null;
    }

    private void read() {
        try {
            InputStream in = socket.getInputStream();
            // Decoded bytes collect here until a whole frame has arrived, so a frame split over
            // two reads stays in the buffer.
            StringBuilder buffer = new StringBuilder();
            byte[] chunk = new byte[8192];
            int n;
            // read returns -1 when the server closes the stream, which ends the thread.
            while ((n = in.read(chunk)) > 0) {
                buffer.append(new String(chunk, 0, n, StandardCharsets.UTF_8));
                int end;
                while (buffer.indexOf("hhtc://") == 0 && (end = buffer.indexOf("://hhtc")) > 0) {
                    JsonObject frame = JsonParser.parseString(buffer.substring(7, end)).getAsJsonObject();
                    buffer.delete(0, end + 7);
                    synchronized (received) {
                        received.add(frame);
                        JsonElement data = frame.get("data");
                        // Items of array data are added after their frame, so await can match a
                        // single message without unpacking the frame.
                        if (data != null && data.isJsonArray()) {
                            for (JsonElement item : (JsonArray) data) {
                                received.add(item.getAsJsonObject());
                            }
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    /**
     * Closing the socket makes the blocked read throw, which ends the reader thread. If online was
     * never called the socket is still null and nothing happens.
     */
    public void offline() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
