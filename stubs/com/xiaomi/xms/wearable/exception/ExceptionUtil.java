/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.exception;

import com.xiaomi.xms.wearable.Status;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static Exception convertStatusToException(Status status) {
        return status == null || status.isSuccess() ? null : new Exception("status " + status.code);
    }
}
