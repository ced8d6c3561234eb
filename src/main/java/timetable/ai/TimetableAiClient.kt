package timetable.ai

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.belteria.syclass.ui.io.AiTimetableImportActivity
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import app.schedule.AiVisionConfig
import app.schedule.ViewMode

/**
 * Reads the chosen images through the activity's content resolver and sends them with a fixed
 * prompt in a single POST. It returns the model's reply text unchanged. Any failure surfaces as an
 * exception from error() or from the networking and JSON calls.
 */
internal class TimetableAiClient(private val context: AiTimetableImportActivity) {
    /**
     * Performs blocking network and file I/O, so callers must run it off the main thread.
     */
    fun recognize(
        aiConfig: AiVisionConfig,
        images: List<Uri>,
        viewMode: ViewMode
    ): String {
        // The URL and model are trimmed, so stray spaces in user input do not break URL parsing or
        // the model name.
        val apiUrl = aiConfig.apiUrl.trim()
        val modelName = aiConfig.model.trim()
        val content = JSONArray()
        // The prompt asks for bare XML with day 1-7, HH:mm times, weekType all, a or b, and an
        // optional short keyword. Whatever parses the returned string depends on the model
        // following this structure.
        val prompt = listOf(
            "你是课程表图片识别工具。请从用户提供的一张或多张图片中识别课程表，并且只返回 XML。",
            "不要返回 Markdown，不要返回解释，不要使用代码块。",
            "",
            "XML 必须符合以下结构：",
            "<timetable>",
            "  <course>",
            "    <day>1</day>",
            "    <name>课程名</name>",
            "    <start>08:00</start>",
            "    <end>08:45</end>",
            "    <room>教室，没有则为空</room>",
            "    <weekType>all</weekType>",
            "    <keyword>短名，没有则为空</keyword>",
            "  </course>",
            "</timetable>",
            "",
            "字段规则：",
            "day 必须是 1-7，周一为 1，周日为 7。",
            "start 和 end 必须是 HH:mm。",
            "weekType 只能是 all、a、b；没有 AB 周信息时填 all。",
            "keyword 是适合小组件展示的短名，没有则留空。",
            "如果一个课程连续多节且图片没有给出具体时间，请按图片中能判断的节次推断整段开始和结束时间。",
            "无法可靠识别的课程不要输出。"
        ).joinToString("\n")
        // Each view mode adds its own parsing rules. The when covers every ViewMode, so a new mode
        // needs a new branch here.
        val modeGuide = when (viewMode) {
            ViewMode.GRID -> listOf(
                "用户明确选择：网格课表。",
                "这是一张二维课程表截图，不是课程列表。",
                "必须先识别顶部的星期列：一=day 1，二=day 2，三=day 3，四=day 4，五=day 5，六=day 6，日=day 7。",
                "必须根据课程卡片的横向位置确定 day。",
                "必须根据课程卡片顶部和底部对应的左侧节次时间确定 start 和 end。",
                "如果课程卡片跨越多节，start 使用第一节开始时间，end 使用最后一节结束时间。",
                "不要按从上到下、从左到右的阅读顺序给课程分配时间。",
                "顶部“第几周”和日期数字不是课程日期，不要把日期数字当作 day。",
                "底部导航、广告、状态栏不是课程，必须忽略。"
            )
            ViewMode.LIST -> listOf(
                "用户明确选择：列表课表。",
                "图片内容应按列表项解析，每个列表项通常已经包含星期、开始时间、结束时间、课程名、教室等信息。",
                "必须以列表项中明确写出的星期和时间为准。",
                "如果列表项没有星期或时间，不要从相邻列表项猜测，不可靠的课程不要输出。",
                "不要把手机状态栏、标题栏、按钮文字识别为课程。"
            )
            ViewMode.AUTO -> listOf(
                "用户选择：AI 自动识别课表类型。",
                "你必须先判断图片是二维网格课表还是列表课表，再按对应规则解析。",
                "如果是网格课表，必须根据横向星期列和纵向节次时间确定 day、start、end，不要按阅读顺序分配。",
                "如果是列表课表，必须以列表项中明确写出的星期和时间为准。",
                "如果无法可靠判断课表类型，只输出能可靠识别的课程。"
            )
        }
        // The text part comes first, then one image_url part per Uri in list order. The prompt and
        // the mode guide are joined with a blank line between them.
        content.put(
            JSONObject()
                .put("type", "text")
                .put("text", listOf(prompt, modeGuide.joinToString("\n")).joinToString("\n\n"))
        )
        // Each image is embedded inline as a base64 data URL, so the request grows with every
        // image. An empty list sends text only.
        images.forEach { uri ->
            content.put(
                JSONObject()
                    .put("type", "image_url")
                    .put(
                        "image_url",
                        JSONObject().put("url", imageDataUrl(uri))
                    )
            )
        }
        // Temperature 0 asks the service for its least random output.
        val body = JSONObject()
            .put("model", modelName)
            .put(
                "messages",
                JSONArray().put(
                    JSONObject()
                        .put("role", "user")
                        .put("content", content)
                )
            )
            .put("temperature", 0)
        val connection = URL(apiUrl).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // The read timeout is four times the connect timeout, which allows up to two minutes for
        // the model to answer.
        connection.connectTimeout = 30_000
        connection.readTimeout = 120_000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        // The token is trimmed. An empty token still produces the header "Bearer ".
        connection.setRequestProperty("Authorization", "Bearer ${aiConfig.token.trim()}")
        val statusCode: Int
        val responseText: String
        try {
            connection.outputStream.use { output ->
                output.write(body.toString().toByteArray(Charsets.UTF_8))
            }
            statusCode = connection.responseCode
            responseText = if (statusCode in 200..299) {
                connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            } else {
                // errorStream can be null, so the body falls back to "". Both streams are read
                // before disconnect(), which also runs when writing or reading throws.
                connection.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            }
        } finally {
            connection.disconnect()
        }
        // A non-2xx failure keeps at most 180 characters of the body. For example, a 401 with a
        // long JSON error shows only its first 180 characters.
        if (statusCode !in 200..299) {
            error("AI 请求失败：HTTP $statusCode ${responseText.take(180)}")
        }
        // A 2xx body that is not a JSON object makes the JSONObject constructor throw.
        return extractAiText(JSONObject(responseText))
    }

    private fun imageDataUrl(uri: Uri): String {
        val bytes = context.contentResolver.openInputStream(uri)
            ?.use { it.readBytes() }
            ?: error("无法读取图片")
        // This first pass decodes only the dimensions into bounds and allocates no pixel memory.
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(
            bytes,
            0,
            bytes.size,
            bounds
        )
        // The sample size doubles until both sides fit within 1600 px. For 4000x3000, 1 gives
        // 4000, 2 gives 2000, and 4 gives 1000x750, so the loop stops at 4. If the bounds pass
        // fails, both sizes stay negative and the sample size stays 1.
        var sampleSize = 1
        while (bounds.outWidth / sampleSize > 1_600 || bounds.outHeight / sampleSize > 1_600) {
            sampleSize *= 2
        }
        val optimized = BitmapFactory.decodeByteArray(
            bytes,
            0,
            bytes.size,
            BitmapFactory.Options().apply {
                inSampleSize = sampleSize.coerceAtLeast(1)
            }
        )
        // Images that cannot be decoded are sent as their original bytes.
        val jpeg = if (optimized == null) {
            bytes
        } else {
            // The bitmap is compressed to JPEG at quality 85, then recycled before the bytes are
            // taken, which frees its pixel memory early.
            ByteArrayOutputStream().use { output ->
                optimized.compress(Bitmap.CompressFormat.JPEG, 85, output)
                optimized.recycle()
                output.toByteArray()
            }
        }
        // NO_WRAP keeps the base64 text free of line breaks, so the data URL stays one unbroken
        // string.
        val base64 = Base64.encodeToString(
            jpeg,
            Base64.NO_WRAP
        )
        return "data:image/jpeg;base64,$base64"
    }

    /**
     * Three response shapes are tried in order. First choices[0].message.content, then a top-level
     * output_text, then the first non-blank text inside output[].content[]. Blank text is skipped
     * at every step.
     */
    private fun extractAiText(json: JSONObject): String {
        val chatContent = json.optJSONArray("choices")
            ?.optJSONObject(0)
            ?.optJSONObject("message")
            ?.optString("content")
            ?.takeIf(String::isNotBlank)
        if (chatContent != null) {
            return chatContent
        }
        val responseText = json.optString("output_text").takeIf(String::isNotBlank)
        if (responseText != null) {
            return responseText
        }
        val output = json.optJSONArray("output")
        if (output != null) {
            for (outputIndex in 0 until output.length()) {
                // Entries that are not objects or have no content array are skipped rather than
                // failing.
                val part = output.optJSONObject(outputIndex)?.optJSONArray("content") ?: continue
                for (partIndex in 0 until part.length()) {
                    val text = part.optJSONObject(partIndex)?.optString("text").orEmpty()
                    if (text.isNotBlank()) return text
                }
            }
        }
        // Reached when no shape yields non-blank text, for example a reply whose content is empty.
        error("AI 响应中没有可解析的文本")
    }
}
