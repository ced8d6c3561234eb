package app.timetable;

import com.belteria.syclass.ui.message.MessageFragment;

import org.json.JSONObject;

import app.wear.RemoteClient;
import b3.a_2;
import c3.c;
import databinding.FragmentBinding;
import u2.d_2;

/**
 * Sends a requestTimetable message through RemoteClient and shows the waiting status on the
 * fragment.
 */
public final class RequestTimetableTask extends c implements a_2 {
    public final MessageFragment fragment;

    public RequestTimetableTask(MessageFragment messageFragment) {
        super(0);
        this.fragment = messageFragment;
    }

    @Override
    public final Object a() {
        JSONObject message = new JSONObject();
        MessageFragment messageFragment = this.fragment;
        try {
            message.put("type", "requestTimetable");
            FragmentBinding binding = messageFragment.binding;
            // The status is set before sending, so it shows even if send throws.
            binding.statusText.setText("状态：向手环请求课表...");
            RemoteClient.send(message);
            return d_2.a;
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
