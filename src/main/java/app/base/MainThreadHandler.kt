/*
 * Builds an asynchronous Handler on the main looper and wraps it in a MainThreadHelper held in a
 * private top-level value. On API 28 and newer it calls createAsync, below that it uses the hidden
 * three-argument constructor, and if that constructor is missing it falls back to a plain Handler.
 */
package app.base

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor

/**
 * Any exception while building the handler or helper leaves helper null instead of failing
 * initialization of this file's top-level state.
 */
private val helper: AbstractBaseHelper? =
    runCatching {
        MainThreadHelper(
            createMainHandler(Looper.getMainLooper())
        )
    }
        .getOrNull()

fun createMainHandler(looper: Looper): Handler {
    // Asynchronous handlers are created reflectively: createAsync on API 28+, the hidden constructor below that
    if (Build.VERSION.SDK_INT >= 28) {
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    }
    val constructor: Constructor<Handler> = try {
        Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
    } catch (e: NoSuchMethodException) {
        return Handler(looper)
    }
    return constructor.newInstance(looper, null, true)
}
