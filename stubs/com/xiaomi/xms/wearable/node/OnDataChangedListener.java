/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.node;

import android.os.Bundle;

public interface OnDataChangedListener {
    void onDataChanged(String nodeId, DataItem item, Bundle data);
}
