/*
 * Deferred callback that cuts the class array into chunks and opens a chunked push session on the
 * fragment with a short random id. It starts the session by sending the chunk start. The session
 * is stored as the fragment's activeSession before that first send.
 */
package app.timetable;

import com.belteria.syclass.ui.message.MessageFragment;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.FileLogger;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SplitSyncTask extends Lambda implements Function0 {
    public final boolean autoAddBreaks;
    public final JSONArray classes;
    public final JSONObject abTag;
    public final MessageFragment fragment;

    public SplitSyncTask(MessageFragment fragment, JSONArray classes, JSONObject abTag, boolean autoAddBreaks) {
        super(0);
        this.abTag = abTag;
        this.autoAddBreaks = autoAddBreaks;
        this.classes = classes;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Split the classes into chunks of at most 15 entries
        ArrayList chunks = new ArrayList();
        int i = 0;
        while (i < classes.length()) {
            JSONArray chunk = new JSONArray();
            // The inner bound stops at 15 entries or at the array end. For example, 32 classes
            // give chunks of 15, 15 and 2, as i goes 0, 15, 30 and then 45 ends the loop.
            for (int j = 0; j < 15 && i + j < classes.length(); j++) {
                chunk.put(classes.opt(i + j));
            }
            chunks.add(chunk);
            i += 15;
        }
        // Only an empty class array leaves chunks empty; then a warning is logged and no session
        // is created or sent.
        if (chunks.isEmpty()) {
            FileLogger.warn("MessageFragment", "分片同步：切分后为空，回退到单包发送", null);
        } else {
            // Takes the first 8 characters of a random UUID string, the first hex group.
            String uuid = UUID.randomUUID().toString().substring(0, 8);
            FileLogger.info("MessageFragment", "启动分片同步会话", "sessionId=" + uuid + ", 课程=" + classes.length() + ", 分片=" + chunks.size());
            MessageFragment.ChunkedPushSession syncSession = fragment.new ChunkedPushSession(uuid, chunks, autoAddBreaks, abTag, classes.length());
            fragment.activeSession = syncSession;
            syncSession.sendChunkStart();
        }
        return Unit.INSTANCE;
    }
}
