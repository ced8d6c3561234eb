/*
 * Runs the supplied registration step once an earlier wearable task finishes, whether it succeeded
 * or failed. A failure is only logged as a warning before registering anyway.
 */
package app.wear;

import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import app.util.FileLogger;

import kotlin.jvm.functions.Function0;

public final class RegisterCallback implements OnSuccessListener<Void>, OnFailureListener {
    public final Function0 doRegister;

    public RegisterCallback(Function0 doRegister) {
        this.doRegister = doRegister;
    }

    @Override
    public final void onFailure(Exception it) {
        FileLogger.warn("WearMessageCenter", "移除旧监听器失败（可能本就不存在），继续注册", null);
        doRegister.invoke();
    }

    @Override
    public final void onSuccess(Void result) {
        doRegister.invoke();
    }
}
