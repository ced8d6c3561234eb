/*
 * Runs a blocking APK download over HTTP, reports progress through callbacks posted to
 * mainHandler, and then starts installation. A successful run posts a start state, percentage
 * updates and a finish state, then calls install. An HTTP error or an exception instead ends the
 * run with a single failure post.
 */
package app.update

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log
import app.settings.actions.ProgressCallback
import ui.ResultRunnable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

public class ApkDownloadTask(
    private val mainHandler: Handler, 
    private val url: String, 
    private val context: Context, 
    private val onProgress: ProgressCallback
) : Runnable {
    override fun run() {
        try {
            // This is posted before connecting, so the started state is reported even when the
            // connection then fails.
            mainHandler.post(ProgressStateTask(onProgress, state = 0))
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.120 Mobile Safari/537.36")
            connection.setRequestProperty("Accept", "*/*")
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.instanceFollowRedirects = true
            connection.connect()

            // A non-2xx status is reported to the callback as a value of kind 0 rather than
            // thrown, and no file is written.
            if (connection.responseCode !in 200..299) {
                Log.e("VersionCheck", "Download HTTP ${connection.responseCode}: ${connection.responseMessage}")
                mainHandler.post(ProgressValueTask(onProgress, connection.responseCode, kind = 0))
                return
            }

            // This is -1 when the server sends no length, and in that case no percentage updates
            // are posted.
            val total = connection.contentLengthLong
            val directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.getExternalFilesDir(null) ?: context.filesDir
            // The fixed name means each download overwrites the previous file.
            val file = File(directory, "class.apk")

            var readBytes = 0L
            var lastValue = -1

            connection.inputStream.use { inputStream ->
                file.outputStream().use { outputStream ->
                    val buffer = ByteArray(8192)
                    var bytesReadInLoop: Int
                    while (inputStream.read(buffer).also { bytesReadInLoop = it } != -1) {
                        outputStream.write(buffer, 0, bytesReadInLoop)
                        readBytes += bytesReadInLoop
                        if (total > 0) {
                            // The value is capped at 99, so 100 is never posted as a percentage,
                            // and completion is reported by the finish state instead. For example,
                            // 512000 of 1024000 bytes gives 50.
                            val progress = ((readBytes * 100) / total).toInt().coerceIn(0, 99)
                            // Posting only when the value changes limits updates to at most one
                            // per percent.
                            if (progress != lastValue) {
                                lastValue = progress
                                mainHandler.post(ProgressValueTask(onProgress, lastValue, kind = 1))
                            }
                        }
                    }
                }
            }

            mainHandler.post(ProgressStateTask(onProgress, state = 1))
            // install runs on this thread right after the finish post is queued, not through
            // mainHandler.
            UpdateCheckResult.install(context, Uri.fromFile(file))
        } catch (e: Exception) {
            Log.e("VersionCheck", "Download failed", e)
            // Any failure, including a write error on the file, reaches the callback as a
            // ResultRunnable with code 6 and the exception.
            mainHandler.post(ResultRunnable(6, onProgress, e))
        }
    }
}
