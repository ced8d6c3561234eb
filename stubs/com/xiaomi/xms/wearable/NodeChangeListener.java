/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable;

import android.os.IInterface;

public interface NodeChangeListener extends IInterface {
    abstract class Impl extends android.os.Binder implements NodeChangeListener {
    }
}
