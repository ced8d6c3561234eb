package app.timetable;

import com.belteria.syclass.ui.message.MessageFragment;

import org.json.JSONObject;

import app.wear.MessageCenter;
import databinding.FragmentBinding;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sends a requestTimetable message through MessageCenter and shows the waiting status on the
 * fragment.
 */
public final class RequestTimetableTask extends Lambda implements Function0 {
    public final MessageFragment fragment;

    public RequestTimetableTask(MessageFragment messageFragment) {
        super(0);
        this.fragment = messageFragment;
    }

    @Override
    public final Object invoke() {
        JSONObject message = new JSONObject();
        MessageFragment messageFragment = this.fragment;
        try {
            message.put("type", "requestTimetable");
            FragmentBinding binding = messageFragment.binding;
            // The status is set before sending, so it shows even if send throws.
            binding.statusText.setText("状态：向手环请求课表...");
            MessageCenter.send(message);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            // Any exception from put or send reaches the caller unchanged, without wrapping.
            throw rethrow(th);
        }
    }

    // Passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
