package app.wear;

import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import app.grant.GrantCallback;
import app.util.FileLogger;

import java.io.File;

public final class RegisterCallback implements OnSuccessListener<Void>, OnFailureListener {
    public final GrantCallback doRegister;

    public RegisterCallback(GrantCallback doRegister) {
        this.doRegister = doRegister;
    }

    @Override
    public final void onFailure(Exception it) {
        GrantCallback doRegister = this.doRegister;
        File logDir = FileLogger.logDir;
        FileLogger.warn("WearMessageCenter", "移除旧监听器失败（可能本就不存在），继续注册", null);
        doRegister.proceed();
    }

    @Override
    public final void onSuccess(Void result) {
        GrantCallback doRegister = this.doRegister;
        doRegister.proceed();
    }
}
