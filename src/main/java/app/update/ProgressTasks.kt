package app.update

import app.settings.actions.ProgressCallback

/** Posts a download state to the progress dialog: 0 connecting, 1 finished. */
class ProgressStateTask(private val callback: ProgressCallback, private val state: Int) : Runnable {
    override fun run() {
        if (state == 0) {
            callback.invoke(0, "正在连接…")
        } else {
            callback.invoke(100, "下载完成，正在安装…")
        }
    }
}

/**
 * Posts a number to the progress dialog: kind 1 the percent done; kind 0 an HTTP error code,
 * which is shown, and Back then closes the dialog.
 */
class ProgressValueTask(private val callback: ProgressCallback, private val number: Int, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            callback.invoke(number, "下载中 $number%")
        } else {
            callback.invoke(0, "下载失败：HTTP $number")
            callback.fragment.dialog?.setCancelable(true)
        }
    }
}
