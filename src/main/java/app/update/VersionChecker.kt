/*
 * Performs one of two blocking version queries and passes the result to callback on the thread
 * that runs it. Mode 0 sends the installed app's version name and build number as JSON in a POST.
 * It turns the reply, an HTTP error or any exception into an UpdateCheckResult.Info. Any other
 * mode looks up the latest android, astro and vela versions through UpdateCheckResult.findVersion
 * and reports them together as Versions.
 */
package app.update

import android.content.Context
import android.os.Build
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

public class VersionChecker(
    private val context: Context, 
    private val callback: Function1<Any, Unit>, 
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    val connection = URL(UpdateCheckResult.checkUrl()).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.setRequestProperty("X-Business-Key", "YOUR_BUSINESS_ID")
                    connection.doOutput = true
                    // These short timeouts limit a failed check to about five seconds for
                    // connecting and five more for reading.
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000

                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    val versionName = packageInfo.versionName ?: "0.0.0"
                    // longVersionCode keeps the major part in its upper 32 bits, and toInt keeps
                    // only the lower 32, which match the classic versionCode.
                    val code = if (Build.VERSION.SDK_INT >= 28) {
                        packageInfo.longVersionCode.toInt()
                    } else {
                        @Suppress("DEPRECATION")
                        packageInfo.versionCode
                    }

                    val body = JSONObject().apply {
                        put("businessId", "YOUR_BUSINESS_ID")
                        put("platform", "android")
                        put("channel", "prod")
                        put("currentVersion", versionName)
                        put("buildNumber", code)
                        put("stableHashKey", null as Any?)
                    }

                    // The body is encoded with the platform default charset, which is UTF-8 on
                    // Android.
                    connection.outputStream.use { os -> os.write(body.toString().toByteArray()) }

                    // Reading responseCode completes the request. Only 200 counts as success, and
                    // any other status, including other 2xx codes, gives needUpdate false with an
                    // errorMessage such as "HTTP 503".
                    val result = if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        UpdateCheckResult.Info(
                            needUpdate = false,
                            forceUpdate = false,
                            latestVersion = null,
                            downloadUrl = null,
                            promptMessage = null,
                            errorMessage = "HTTP ${connection.responseCode}"
                        )
                    } else {
                        val json = connection.inputStream.bufferedReader().use { it.readText() }
                        val jsonRes = JSONObject(json)
                        // optString returns an empty string for a missing key, so takeIf turns
                        // absent or empty fields into null. Missing booleans default to false, so
                        // a bare reply means no update.
                        UpdateCheckResult.Info(
                            needUpdate = jsonRes.optBoolean("needUpdate", false),
                            forceUpdate = jsonRes.optBoolean("forceUpdate", false),
                            latestVersion = jsonRes.optString("latestVersion").takeIf { it.isNotEmpty() },
                            downloadUrl = jsonRes.optString("downloadUrl").takeIf { it.isNotEmpty() },
                            promptMessage = jsonRes.optString("promptMessage").takeIf { it.isNotEmpty() },
                            errorMessage = null
                        )
                    }
                    callback.invoke(result)
                } catch (e: Exception) {
                    // Any exception, such as a malformed JSON reply, becomes an Info carrying the
                    // exception message, or a fixed fallback text when the message is null.
                    callback.invoke(
                        UpdateCheckResult.Info(
                            needUpdate = false,
                            forceUpdate = false,
                            latestVersion = null,
                            downloadUrl = null,
                            promptMessage = null,
                            errorMessage = e.message ?: "网络请求失败"
                        )
                    )
                }
            }
            else -> {
                // Only the android lookup passes the installed version name, while the astro and
                // vela lookups pass 0.0.0.
                val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0.0"
                val android = UpdateCheckResult.findVersion("android", versionName)?.latestVersion
                val plugin = UpdateCheckResult.findVersion("astro", "0.0.0")?.latestVersion
                val watch = UpdateCheckResult.findVersion("vela", "0.0.0")?.latestVersion
                // The error names only the first missing version, checked in android, plugin,
                // watch order, and whatever versions were found are still reported.
                val error = when {
                    android == null -> "安卓版本获取失败"
                    plugin == null -> "插件版本获取失败"
                    watch == null -> "手表版本获取失败"
                    else -> null
                }
                callback.invoke(
                    UpdateCheckResult.Versions(
                        androidVersion = android,
                        pluginVersion = plugin,
                        watchVersion = watch,
                        errorMessage = error
                    )
                )
            }
        }
    }
}
