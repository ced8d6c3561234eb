/*
 * Stand-in for the watch (a device that cannot be had here): answers the app's JSON protocol from
 * what it was sent. It keeps the last pushed timetable and A/B tag, acknowledges chunked pushes,
 * returns the timetable on request and answers a log request; long replies go out in "__c" chunks.
 */
package com.xiaomi.xms.wearable;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.xiaomi.xms.wearable.message.IMessageListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FakeWatch {
    /** Replies longer than this many bytes are sent in chunks. */
    public static final int CHUNK_SIZE = 1024;

    private final FakeWearableService service;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Every message the app sent, in order. */
    public final List<JSONObject> received = new ArrayList<>();
    /** The timetable the watch holds, and its A/B tag. */
    public JSONArray timetable = new JSONArray();
    public JSONObject abTag;
    /** The log text answered to requestLogs. */
    public String log = "[watch] started\n[watch] timetable loaded\n";
    /** When set, every request is answered with this error code instead. */
    public String errorCode;

    private String sessionId;
    private JSONArray sessionClasses;

    FakeWatch(FakeWearableService service) {
        this.service = service;
    }

    void receive(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        try {
            if (text.startsWith("[")) {
                timetable = new JSONArray(text);
                return;
            }
            JSONObject message = new JSONObject(text);
            received.add(message);
            if (errorCode != null) {
                reply(new JSONObject().put("type", "error").put("code", errorCode).put("message", "watch error " + errorCode));
                return;
            }
            handle(message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(JSONObject message) throws JSONException {
        switch (message.optString("type")) {
            case "requestTimetable": {
                reply(new JSONObject().put("type", "timetableStatus").put("phase", "start"));
                JSONObject data = new JSONObject().put("type", "timetableData").put("classes", timetable);
                if (abTag != null) {
                    data.put("abTag", abTag);
                }
                reply(data);
                break;
            }
            case "pushTimetable":
                timetable = message.optJSONArray("classes");
                abTag = message.optJSONObject("abTag");
                break;
            case "pushTimetableChunkStart":
                sessionId = message.optString("sessionId");
                sessionClasses = new JSONArray();
                abTag = message.optJSONObject("abTag");
                reply(ack("start", -1));
                break;
            case "pushTimetableChunkPart": {
                JSONArray classes = message.optJSONArray("classes");
                for (int i = 0; classes != null && i < classes.length(); i++) {
                    sessionClasses.put(classes.get(i));
                }
                reply(ack("part", message.optInt("index")));
                break;
            }
            case "pushTimetableChunkFinish": {
                boolean complete = sessionClasses != null && sessionClasses.length() == message.optInt("totalClasses", -1);
                if (complete) {
                    timetable = sessionClasses;
                }
                reply(new JSONObject().put("type", "pushTimetableChunkResult").put("sessionId", message.optString("sessionId"))
                        .put("success", complete).put("count", sessionClasses == null ? 0 : sessionClasses.length())
                        .put("message", complete ? "ok" : "count mismatch"));
                break;
            }
            case "requestLogs":
                reply(new JSONObject().put("type", "logsData").put("success", true).put("content", log)
                        .put("truncated", false).put("originalSize", log.length()));
                break;
            default:
                break;
        }
    }

    private JSONObject ack(String phase, int index) throws JSONException {
        JSONObject ack = new JSONObject().put("type", "pushTimetableChunkAck").put("sessionId", sessionId)
                .put("phase", phase).put("ok", true).put("message", "");
        if (index >= 0) {
            ack.put("index", index);
        }
        return ack;
    }

    /** Sends a message to the app, as the watch would on its own. */
    public void reply(JSONObject message) throws JSONException {
        byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= CHUNK_SIZE) {
            deliver(bytes);
            return;
        }
        String id = UUID.randomUUID().toString().substring(0, 8);
        int count = (bytes.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int i = 0; i < count; i++) {
            int from = i * CHUNK_SIZE;
            int length = Math.min(CHUNK_SIZE, bytes.length - from);
            String data = Base64.encodeToString(bytes, from, length, Base64.NO_WRAP);
            JSONObject chunk = new JSONObject().put("__c", "chunk").put("id", id).put("i", i).put("n", count).put("d", data);
            deliver(chunk.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void deliver(byte[] bytes) {
        IMessageListener listener = service.messageListener;
        if (listener == null) {
            return;
        }
        main.post(() -> {
            try {
                listener.onMessageReceived(FakeWearableService.NODE.id, bytes);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
