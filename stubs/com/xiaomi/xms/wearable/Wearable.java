/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable;

import android.content.Context;

import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.service.ServiceApi;

public final class Wearable {
    private Wearable() {
    }

    public static NodeApi getNodeApi(Context context) {
        return new NodeApi(context);
    }

    public static AuthApi getAuthApi(Context context) {
        return new AuthApi(context);
    }

    public static MessageApi getMessageApi(Context context) {
        return new MessageApi(context);
    }

    public static ServiceApi getServiceApi(Context context) {
        return new ServiceApi(context);
    }
}
