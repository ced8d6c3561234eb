/*
 * Static pass-throughs, each forwarding to a single platform or map call.
 */
package app.wear;

import android.app.Activity;
import android.content.Context;
import android.icu.util.TimeZone;
import android.view.DragEvent;
import android.view.PointerIcon;

import java.util.concurrent.ConcurrentHashMap;

public final class CompatUtils {
    public static TimeZone utcTimeZone() {
        // Returns the ICU TimeZone type, not java.util.TimeZone.
        return TimeZone.getTimeZone("UTC");
    }

    public static PointerIcon systemPointerIcon(Context ctx) {
        return PointerIcon.getSystemIcon(ctx, PointerIcon.TYPE_HAND);
    }

    public static void requestDragPermissions(Activity act, DragEvent drag) {
        act.requestDragAndDropPermissions(drag);
    }

    /**
     * ConcurrentHashMap.compute runs the assembler atomically for the key, and a null result
     * removes the entry.
     */
    public static void computeEntry(ConcurrentHashMap<String, MessageCenter.ChunkBuffer> map, String key, ChunkAssembler fn) {
        map.compute(key, fn);
    }
}
