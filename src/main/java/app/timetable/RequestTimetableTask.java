/*
 * Deferred callback that, when invoked, sets the fragment's status to waiting and sends a message
 * whose only field is its type; it holds no data besides the fragment.
 */
package app.timetable;

import com.belteria.syclass.ui.message.MessageFragment;

import org.json.JSONObject;

import app.wear.MessageCenter;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sends a requestTimetable message through MessageCenter and shows the waiting status on the
 * fragment.
 */
public final class RequestTimetableTask extends Lambda implements Function0 {
    public final MessageFragment fragment;

    public RequestTimetableTask(MessageFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "requestTimetable");
            this.fragment.binding.statusText.setText("状态：向手环请求课表...");
            MessageCenter.send(message);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            // A failing put propagates unchanged before any status text is set or anything is
            // sent.
            throw rethrow(th);
        }
    }

    // Passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
