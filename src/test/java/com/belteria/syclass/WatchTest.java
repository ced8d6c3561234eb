/*
 * Drives the watch tab of MainActivity against FakeWatch: finding and launching, pushing the local
 * timetable in one message or in chunks, pulling it back, and the cases of a watch error, a
 * refused permission or no connection. Each test writes timetable.json into the app's files
 * folder, presses a button and idles. It then compares the status line with what FakeWatch
 * received or now holds. The watch and MessageCenter keep their state across tests in shared or
 * static fields, so freshWatch empties them before each test and reconnect restores the connection
 * afterwards.
 */
package com.belteria.syclass;

import static com.belteria.syclass.TestScreens.click;
import static com.belteria.syclass.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.util.AbWeekManager;
import app.wear.MessageCenter;

import com.belteria.syclass.ui.message.MessageFragment;
import com.google.android.material.button.MaterialButton;
import com.xiaomi.xms.wearable.FakeWatch;
import com.xiaomi.xms.wearable.FakeWearableService;
import com.xiaomi.xms.wearable.auth.Permission;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {
    private final FakeWearableService service = FakeWearableService.get();
    /**
     * Taken from the shared service, so it is the same object the app talks to.
     */
    private final FakeWatch watch = service.watch;
    private MainActivity main;
    private MessageFragment fragment;
    private View root;

    @Before
    public void freshWatch() {
        service.connected = true;
        watch.timetable = new JSONArray();
        watch.abTag = null;
        watch.errorCode = null;
        watch.received.clear();
        // Clearing the cached node, permission flag and listener flag makes each test go through
        // finding the device, checking permission and registering the listener again.
        MessageCenter.connectedNode = null;
        MessageCenter.permissionGranted = false;
        MessageCenter.listenerRegistered = false;
    }

    @After
    public void reconnect() {
        service.connected = true;
        service.refused = null;
        watch.errorCode = null;
    }

    private void openWatchTab() {
        main = TestScreens.startMain();
        fragment = (MessageFragment) TestScreens.tab(main, R.id.nav_message);
        root = fragment.getView();
        // A second idle lets work that the tab posted while attaching finish.
        TestScreens.idle();
    }

    private static JSONArray classes(int count) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            // Entry i falls on day i%7+1 at hour 8+i/7, so i=9 gives day 3, 09:00 to 09:45, name
            // 课程9 and room R9; the tests show three entries go in one message while 31 or 40 go in
            // chunks.
            list.put(new JSONObject().put("day", i % 7 + 1).put("name", "课程" + i).put("start", String.format("%02d:00", 8 + i / 7))
                    .put("end", String.format("%02d:45", 8 + i / 7)).put("room", "R" + i).put("weekType", "all"));
        }
        return list;
    }

    private String status() {
        return text(root, R.id.tvStatus);
    }

    @Test
    public void searchFindsTheWatchAndLaunchesItsApp() {
        openWatchTab();
        assertEquals("当前设备：Fake Band", text(root, R.id.tvCurrentDevice));
        for (int id : new int[]{R.id.btnPushTimetable, R.id.btnLaunchWearApp, R.id.btnInstallQuickApp}) {
            // The three action buttons must keep a visible outline.
            assertTrue(((MaterialButton) root.findViewById(id)).getStrokeWidth() > 0);
        }
        click(root, R.id.btnRefreshDevice);
        assertEquals("当前设备：Fake Band", text(root, R.id.tvCurrentDevice));
        click(root, R.id.btnLaunchWearApp);
        assertEquals("状态：已请求启动手环应用", status());
        // The launch request reaches the service with the main page path of the watch app.
        assertEquals("/pages/main", service.launchedUri);
        click(root, R.id.btnInstallQuickApp);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://downloads.example/class/class.rpk", browser.getDataString());
    }

    @Test
    public void shortTimetableIsPushedInOneMessage() throws Exception {
        openWatchTab();
        TestScreens.write(new File(main.getFilesDir(), "timetable.json"), classes(3).toString());
        AbWeekManager.setWeekMode(main, "ab");
        // AB mode with today as type a; the push carries it along and the watch keeps it as abTag.
        AbWeekManager.setReferenceToday(main, "a");
        click(root, R.id.btnPushTimetable);
        TestScreens.idle();
        // The last message the watch received is the push itself.
        JSONObject push = watch.received.get(watch.received.size() - 1);
        assertEquals("pushTimetable", push.getString("type"));
        assertEquals(3, watch.timetable.length());
        // The watch stores each name with its room added in full-width brackets.
        assertEquals("课程1（R1）", watch.timetable.getJSONObject(1).getString("name"));
        assertEquals("a", watch.abTag.getString("refType"));
        assertEquals("ab", push.getString("weekMode"));
    }

    @Test
    public void longTimetableIsPushedInChunksAndPulledBack() throws Exception {
        openWatchTab();
        TestScreens.write(new File(main.getFilesDir(), "timetable.json"), classes(40).toString());
        click(root, R.id.btnPushTimetable);
        TestScreens.idle();
        assertEquals("状态：同步成功 ✓ 共 40 条课程", status());
        assertEquals(40, watch.timetable.length());
        long parts = watch.received.stream().filter(m -> "pushTimetableChunkPart".equals(m.optString("type"))).count();
        // Forty entries arrive as three chunk parts, and the session is cleared once the push has
        // finished.
        assertEquals(3, parts);
        assertNull(fragment.activeSession);

        // The local file is emptied first, so the 40 entries read back must come from the watch;
        // the abTag the watch returns also sets the local week mode and reference type.
        TestScreens.write(new File(main.getFilesDir(), "timetable.json"), "[]");
        watch.abTag = new JSONObject().put("refDate", "2025-03-03").put("refType", "b").put("refDay", 1).put("weekMode", "ab");
        click(root, R.id.btnPullTimetable);
        TestScreens.idle();
        assertEquals("状态：已从手环同步课表到本地", status());
        JSONArray pulled = new JSONArray(TestScreens.read(new File(main.getFilesDir(), "timetable.json")));
        assertEquals(40, pulled.length());
        assertEquals("课程39（R39）", pulled.getJSONObject(39).getString("name"));
        assertEquals("ab", AbWeekManager.getWeekMode(main));
        assertEquals("b", AbWeekManager.loadTag(main).refType);
    }

    @Test
    public void watchErrorShowsAndNotActivatedAbortsThePush() throws Exception {
        openWatchTab();
        TestScreens.write(new File(main.getFilesDir(), "timetable.json"), classes(31).toString());
        // NOT_ACTIVATED stops the chunked push of 31 entries and clears the session.
        watch.errorCode = "NOT_ACTIVATED";
        click(root, R.id.btnPushTimetable);
        TestScreens.idle();
        assertEquals("状态：分片同步已中止（应用未激活）", status());
        assertNull(fragment.activeSession);

        // BUSY on a pull is only reported, with its code, in the status line.
        watch.errorCode = "BUSY";
        click(root, R.id.btnPullTimetable);
        TestScreens.idle();
        assertEquals("状态：手环返回错误：watch error BUSY", status());
    }

    @Test
    public void staleAckKeepsTheChunkTimeoutRunning() throws Exception {
        openWatchTab();
        TestScreens.write(new File(main.getFilesDir(), "timetable.json"), classes(40).toString());
        // Disconnected, so sending the parts fails and the session stays open to receive a stray
        // ack.
        service.connected = false;
        click(root, R.id.btnPushTimetable);
        String session = fragment.activeSession.sessionId;
        // An ack for part 2 that no send preceded must not count as progress; after ten seconds of
        // looper time the chunk timeout has fired once.
        watch.reply(new JSONObject().put("type", "pushTimetableChunkAck").put("sessionId", session).put("phase", "part").put("index", 2));
        TestScreens.idle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, fragment.activeSession.retryCount);

        // Once reconnected, the next retry gets through and the whole push completes.
        service.connected = true;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("状态：同步成功 ✓ 共 40 条课程", status());
    }

    @Test
    public void pullRightAfterTheWatchConnects() throws Exception {
        service.connected = false;
        openWatchTab();
        // The tab found no watch when it opened, so refresh has to pick the watch up before the
        // pull can reach it.
        service.connected = true;
        watch.timetable = classes(2);
        click(root, R.id.btnRefreshDevice);
        click(root, R.id.btnPullTimetable);
        TestScreens.idle();
        assertEquals("状态：已从手环同步课表到本地", status());
        assertEquals(2, new JSONArray(TestScreens.read(new File(main.getFilesDir(), "timetable.json"))).length());
    }

    @Test
    public void refusedPermissionSendsNothing() throws Exception {
        // With NOTIFY refused, the push reports the missing permission and the watch receives no
        // message at all.
        service.refused = Permission.NOTIFY;
        openWatchTab();
        TestScreens.write(new File(main.getFilesDir(), "timetable.json"), classes(3).toString());
        click(root, R.id.btnPushTimetable);
        TestScreens.idle();
        assertEquals("状态：用户未授予必要权限", status());
        assertTrue(watch.received.isEmpty());
    }

    @Test
    public void noWatchConnected() {
        service.connected = false;
        openWatchTab();
        assertEquals("当前设备：未连接", text(root, R.id.tvCurrentDevice));
        // Without a device, the launch button asks the user to find and connect a device first.
        assertEquals("状态：未发现已连接设备", status());
        click(root, R.id.btnLaunchWearApp);
        assertEquals("状态：请先搜索并连接设备", status());
    }
}
