/*
 * Works as a no-argument callback: nothing is sent until invoke runs. It then builds the payload
 * from the fields captured at construction, sets the fragment's status text, logs the payload at
 * DEBUG and hands it to MessageCenter. The week mode is read from the fragment's context at invoke
 * time, not at construction.
 */
package app.timetable;

import com.belteria.syclass.ui.message.MessageFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AbWeekManager;
import app.util.FileLogger;
import app.wear.MessageCenter;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sends the whole timetable in one pushTimetable message through MessageCenter, with the break
 * flag, the optional abTag and the week mode.
 */
public final class PushTimetableTask extends Lambda implements Function0 {
    public final boolean autoAddBreaks;
    public final JSONArray classes;
    public final JSONObject abTag;
    public final MessageFragment fragment;

    public PushTimetableTask(MessageFragment fragment, JSONArray classes, JSONObject abTag, boolean autoAddBreaks) {
        super(0);
        this.classes = classes;
        this.autoAddBreaks = autoAddBreaks;
        this.abTag = abTag;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("type", "pushTimetable");
            payload.put("classes", classes);
            payload.put("autoAddBreaks", autoAddBreaks);
            // abTag is optional; when it is null the key is left out of the payload rather than
            // sent as null.
            if (abTag != null) {
                payload.put("abTag", abTag);
            }
            // requireContext throws IllegalStateException if the fragment is not attached when
            // invoke runs.
            payload.put("weekMode", AbWeekManager.getWeekMode(this.fragment.requireContext()));
            this.fragment.binding.statusText.setText("状态：向手环强制推送课表...");
            FileLogger.enqueue("DEBUG", "MessageFragment", "pushTimetable payload", payload.toString());
            MessageCenter.send(payload);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            // A JSONException from put, or any failure from send, propagates unchanged through
            // rethrow; the status text is set only after every put has succeeded.
            throw rethrow(th);
        }
    }

    // Passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
