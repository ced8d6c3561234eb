/*
 * Robolectric tests of the AI timetable import screen, run against a local test endpoint whose
 * reply text and HTTP status each test sets. Setup goes from the home screen through the
 * import/export screen into the AI screen and points it at the endpoint. Each test then picks an
 * image, starts recognition and polls until the background request ends. Parsed courses land in
 * ai.courses and as rows of layoutResults, can be edited or dropped through a review dialog, and
 * are then written to timetable.json by replacing or appending.
 */
package com.belteria.syclass;

import static com.belteria.syclass.TestScreens.click;
import static com.belteria.syclass.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;
import com.belteria.syclass.ui.io.TimetableIoActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.AiEndpointStandIn;

@RunWith(RobolectricTestRunner.class)
public class AiImportTest {
    /**
     * The XML sits inside chat text, and the second course writes its end time with a full-width
     * colon; the review dialog later shows 11:35, so the parser must accept both.
     */
    private static final String REPLY = "好的：<timetable><course><day>2</day><name>数据结构</name><start>8:00</start><end>09:35</end>"
            + "<room>D401</room><weekType>all</weekType><keyword>数构</keyword></course>"
            + "<course><day>4</day><name>操作系统</name><start>10:00</start><end>11：35</end><weekType>a</weekType></course></timetable>";

    private AiEndpointStandIn endpoint;
    private MainActivity main;
    private AiTimetableImportActivity ai;
    private ActivityController<TimetableIoActivity> io;

    @Before
    public void openFromImportExportScreen() throws Exception {
        endpoint = new AiEndpointStandIn();
        main = TestScreens.startMain();
        click(main.getWindow().getDecorView(), R.id.btnOpenImportExport);
        io = TestScreens.followScreen(main, TimetableIoActivity.class);
        click(io.get().getWindow().getDecorView(), R.id.btnAiImport);
        ai = TestScreens.follow(io.get(), AiTimetableImportActivity.class);
        // The import/export screen is paused and stopped so that the later restart().resume() in
        // the first test runs its lifecycle again and refreshes the course count.
        io.pause().stop();
        ((EditText) ai.findViewById(R.id.etApiUrl)).setText(endpoint.url());
        ((EditText) ai.findViewById(R.id.etApiToken)).setText("sk-test");
        ((EditText) ai.findViewById(R.id.etModel)).setText("vision-model");
    }

    @After
    public void stop() {
        // Releases the endpoint opened in setup.
        endpoint.close();
    }

    private void pickImages() throws Exception {
        File image = new File(ai.getCacheDir(), "timetable.jpg");
        // The bytes are not a real JPEG; the tests only need a readable file to encode into the
        // request.
        TestScreens.write(image, "not really a jpeg");
        click(ai.getWindow().getDecorView(), R.id.btnPickImages);
        ShadowActivity shadow = shadowOf(ai);
        // Answers the picker started by the button with a single file Uri, as a gallery would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestScreens.idle();
    }

    private String recognize() throws Exception {
        click(ai.getWindow().getDecorView(), R.id.btnRecognize);
        // Recognition runs off the main thread and the button is disabled until it ends; the loop
        // idles the main looper every 20 ms for up to 20 s, so a hung request fails a status
        // assertion instead of blocking the test.
        long end = System.currentTimeMillis() + 20000;
        while (!ai.findViewById(R.id.btnRecognize).isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            TestScreens.idle();
        }
        return text(ai.getWindow().getDecorView(), R.id.tvAiStatus);
    }

    private LinearLayout rows() {
        return ai.findViewById(R.id.layoutResults);
    }

    @Test
    public void recognisedCoursesAreReviewedAndImported() throws Exception {
        click(ai.getWindow().getDecorView(), R.id.btnTakePhoto);
        ShadowActivity shadow = shadowOf(ai);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data Intent, yet one content Uri is recorded; the later
        // pick replaces it rather than adding to it, keeping the count at one.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        TestScreens.idle();
        assertEquals(1, ai.imageUris.size());
        assertEquals("content", ai.imageUris.get(0).getScheme());
        pickImages();
        assertEquals(1, ai.imageUris.size());
        assertEquals("file", ai.imageUris.get(0).getScheme());

        endpoint.replyText = REPLY;
        assertEquals("状态：识别成功，共 2 节；请检查后保存", recognize());
        // The token goes out as a Bearer Authorization header, and the image travels inline as a
        // data URI in the JSON body.
        assertEquals("Bearer sk-test", endpoint.lastAuthorization);
        JSONObject request = new JSONObject(endpoint.lastRequest);
        assertEquals("vision-model", request.getString("model"));
        assertTrue(request.toString().contains("data:image"));
        assertEquals(2, rows().getChildCount());

        rows().getChildAt(1).performClick();
        TestScreens.idle();
        AlertDialog review = TestScreens.dialog();
        assertEquals("11:35", ((EditText) review.findViewById(R.id.etEndTime)).getText().toString());
        ((EditText) review.findViewById(R.id.etCourseName)).setText("计算机网络");
        TestScreens.press(review, DialogInterface.BUTTON_POSITIVE);
        assertEquals("计算机网络", ai.courses.get(1).courseName);

        rows().getChildAt(0).performClick();
        TestScreens.idle();
        AlertDialog invalid = TestScreens.dialog();
        ((EditText) invalid.findViewById(R.id.etStartTime)).setText("25:00");
        // 25:00 fails the HH:mm check, so the save is refused with a toast.
        TestScreens.press(invalid, DialogInterface.BUTTON_POSITIVE);
        assertEquals("课程名称和 HH:mm 时间不能为空", TestScreens.toast());
        rows().getChildAt(0).performClick();
        TestScreens.idle();
        // The negative button of the review dialog drops that row, so two courses become one.
        TestScreens.press(TestScreens.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ai.courses.size());

        click(ai.getWindow().getDecorView(), R.id.btnImportReplace);
        // Replacing finishes the AI screen and overwrites timetable.json with only the reviewed
        // course, keeping the a-week type from the reply.
        assertTrue(ai.isFinishing());
        JSONArray saved = new JSONArray(TestScreens.read(new File(ai.getFilesDir(), "timetable.json")));
        assertEquals(1, saved.length());
        assertEquals("计算机网络", saved.getJSONObject(0).getString("name"));
        assertEquals("a", saved.getJSONObject(0).getString("weekType"));
        io.restart().resume();
        assertEquals("当前课表共 1 节", text(io.get().getWindow().getDecorView(), R.id.tvIoCourseCount));
        // Going to settings and back rebuilds the home fragment, which reads the file again; the
        // day-4 tab then lists the imported course.
        TestScreens.tab(main, R.id.nav_settings);
        com.belteria.syclass.ui.home.HomeFragment home = (com.belteria.syclass.ui.home.HomeFragment) TestScreens.tab(main, R.id.nav_home);
        click(home.getView(), R.id.tvDay4);
        assertEquals("计算机网络", ((course.Course) home.adapter.items.get(0)).courseName);
    }

    @Test
    public void failuresKeepThePreviousList() throws Exception {
        click(ai.getWindow().getDecorView(), R.id.btnRecognize);
        // Starting recognition before any image is chosen is refused with a toast.
        assertEquals("请先选择课表图片", TestScreens.toast());
        pickImages();
        endpoint.replyText = REPLY;
        recognize();
        assertEquals(2, ai.courses.size());

        endpoint.status = 500;
        // An HTTP 500 reports the error in the status but keeps the two courses from the previous
        // run.
        assertTrue(recognize().startsWith("状态：AI 导入失败 AI 请求失败：HTTP 500"));
        assertEquals(2, ai.courses.size());

        endpoint.status = 200;
        // Both courses are invalid: day 9 is outside 1 to 7 and 24:30 is not a time. Unlike the
        // HTTP failure, a reply that parses to nothing empties the list.
        endpoint.replyText = "<timetable><course><day>9</day><name>x</name></course>"
                + "<course><day>1</day><name>夜课</name><start>22:00</start><end>24:30</end></course></timetable>";
        assertEquals("状态：识别完成，但未解析到有效课程", recognize());
        assertEquals("XML 中没有有效课程", TestScreens.toast());
        assertEquals(0, ai.courses.size());

        // A reply with no timetable element gives the same status but a different toast.
        endpoint.replyText = "识别不到";
        assertEquals("状态：识别完成，但未解析到有效课程", recognize());
        assertEquals("未找到 <timetable> XML", TestScreens.toast());
    }

    @Test
    public void autoModeAsksFirstAndImportAppends() throws Exception {
        TestScreens.write(new File(ai.getFilesDir(), "timetable.json"),
                "[{\"day\":1,\"name\":\"已有课\",\"start\":\"08:00\",\"end\":\"08:45\",\"weekType\":\"all\"}]");
        pickImages();
        endpoint.replyText = REPLY;
        ((android.widget.Spinner) ai.findViewById(R.id.spinnerMode)).setSelection(2);
        // Spinner position 2 is the automatic mode, which asks for confirmation before sending and
        // puts its own prompt text into the request.
        click(ai.getWindow().getDecorView(), R.id.btnRecognize);
        AlertDialog confirm = TestScreens.dialog();
        assertTrue(recognizeAfter(confirm).startsWith("状态：识别成功"));
        assertTrue(endpoint.lastRequest.contains("AI 自动识别"));
        click(ai.getWindow().getDecorView(), R.id.btnImportAppend);
        // Appending keeps the one existing course and adds the two recognised ones: 1 + 2 = 3.
        assertEquals(3, new JSONArray(TestScreens.read(new File(ai.getFilesDir(), "timetable.json"))).length());
    }

    /**
     * Unlike recognize, this loop sleeps and idles once before checking the button, so the request
     * started by the confirm button has had a chance to disable it first.
     */
    private String recognizeAfter(AlertDialog confirm) throws Exception {
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            TestScreens.idle();
        } while (!ai.findViewById(R.id.btnRecognize).isEnabled() && System.currentTimeMillis() < end);
        return text(ai.getWindow().getDecorView(), R.id.tvAiStatus);
    }
}
