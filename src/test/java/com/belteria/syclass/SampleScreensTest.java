/*
 * Drives the sample screens and the timetable sender through their buttons, with the
 * FakeWearableService singleton supplying the watch. Each test starts its activity by its manifest
 * entry, presses a button through TestScreens, and reads the status text the screen writes back.
 * Before starting, tests set fields on the service (connected, refused, charging, battery,
 * watch.timetable) to choose which path the screen takes. The service object lives on from one
 * test to the next, so whatever a test changes must be set back, either in reconnect or at the end
 * of the test itself.
 */
package com.belteria.syclass;

import static com.belteria.syclass.TestScreens.click;
import static com.belteria.syclass.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.belteria.syclass.ui.sample.CommonSampleActivity;
import com.belteria.syclass.ui.sample.PermissionSampleActivity;
import com.belteria.syclass.ui.sample.StatusQuerySampleActivity;
import com.belteria.syclass.ui.sample.StatusSubscribeSampleActivity;
import com.belteria.syclass.ui.timetable.TimetableActivity;
import com.xiaomi.xms.wearable.FakeWearableService;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.node.DataItem;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest {
    /**
     * FakeWearableService.get() hands the same instance to every test class, so values set here
     * are also seen by WatchTest and SettingsTest.
     */
    private final FakeWearableService service = FakeWearableService.get();

    @After
    public void reconnect() {
        // Runs even when an assertion fails midway, so tests that cut the connection or refuse a
        // permission still leave the service connected and fully granted for the next test.
        service.connected = true;
        service.refused = null;
    }

    /** Starts the screen by its manifest entry, as the launcher or adb would. */
    private <T extends Activity> T start(Class<T> type) {
        // The intent names the package and class explicitly, so the lookup below goes through the
        // merged manifest rather than straight to the class.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), type.getName()));
        android.content.pm.ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Fails if the manifest has no entry for the class.
        assertEquals(type.getName(), entry.name);
        // Fails unless the screen can be launched from outside the app.
        assertTrue(entry.exported);
        // setup() runs create, start and resume in turn; idle() then drains callbacks the screen
        // posted while starting, so status text is ready to read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestScreens.idle();
        return activity;
    }

    /**
     * Every sample screen reports its results into a TextView with the id status.
     */
    private static String status(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.status);
    }

    private static void press(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void commonSample() {
        CommonSampleActivity activity = start(CommonSampleActivity.class);
        press(activity, R.id.getConnectedDevice);
        // The status is passed as the failure message, so a failure shows the actual text when the
        // device name is missing.
        assertTrue(status(activity), status(activity).contains("fake-band-1"));
        press(activity, R.id.isAppInstalled);
        assertEquals("get watch app installed result is true", status(activity));
        press(activity, R.id.launchApp);
        assertEquals("launch app success", status(activity));
        // The launch request reaches the service with this path.
        assertEquals("/home", service.launchedUri);
        press(activity, R.id.registerServiceConnectedListener);
        assertEquals("service connected", status(activity));
    }

    @Test
    public void permissionSample() {
        PermissionSampleActivity activity = start(PermissionSampleActivity.class);
        press(activity, R.id.checkPermissionGranted);
        assertTrue(status(activity), status(activity).startsWith("check permissions result is"));
        assertTrue(status(activity), status(activity).contains("true"));
        press(activity, R.id.requestPermissions);
        assertTrue(status(activity), status(activity).startsWith("granted permission is"));
        assertTrue(status(activity), status(activity).contains("device_manager") && status(activity).contains("notify"));
    }

    @Test
    public void statusQuerySample() {
        // Set before start so the screen sees them on its first query; the battery value 57 comes
        // back unchanged from the warning query.
        service.charging = true;
        service.battery = 57;
        StatusQuerySampleActivity activity = start(StatusQuerySampleActivity.class);
        press(activity, R.id.queryConnectionStatus);
        assertEquals("isConnected = true", status(activity));
        press(activity, R.id.queryChargingStatus);
        assertEquals("isCharging = true", status(activity));
        press(activity, R.id.querySleepStatus);
        assertEquals("isSleeping = false", status(activity));
        press(activity, R.id.queryWearingStatus);
        assertEquals("isWearing = true", status(activity));
        press(activity, R.id.queryWarningStatus);
        assertEquals("battery = 57", status(activity));
        // Set back here because reconnect leaves charging alone.
        service.charging = false;
    }

    @Test
    public void statusSubscribeSample() throws Exception {
        StatusSubscribeSampleActivity activity = start(StatusSubscribeSampleActivity.class);
        press(activity, R.id.registerChargingChange);
        assertEquals("subscribed charging", status(activity));
        // Changing the field does not notify anyone by itself; reportChange pushes the charging
        // item to subscribers, and idle runs the callback on the main looper.
        service.charging = true;
        service.reportChange(DataItem.ITEM_CHARGING);
        TestScreens.idle();
        assertEquals("charging changed: true", status(activity));
        press(activity, R.id.unRegisterChargingChange);
        assertEquals("unsubscribed charging", status(activity));
        service.charging = false;
        // After unsubscribing, a further change must leave the status text as it was.
        service.reportChange(DataItem.ITEM_CHARGING);
        assertEquals("unsubscribed charging", status(activity));
        press(activity, R.id.registerWearingChange);
        assertEquals("subscribed wearing", status(activity));
    }

    @Test
    public void timetableSenderSendsTypedOrSampleJson() throws Exception {
        TimetableActivity activity = start(TimetableActivity.class);
        // On start the sender picks the connected device by itself and shows its name.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.txtStatus).startsWith("已选择设备：Fake Band"));
        press(activity, R.id.btnSendTimetable);
        assertEquals("发送成功", text(activity.getWindow().getDecorView(), R.id.txtStatus));
        // With the input field left untouched, the built-in sample of 10 classes is sent.
        assertEquals(10, service.watch.timetable.length());
        ((EditText) activity.findViewById(R.id.editTimetableJson)).setText("[{\"day\":2,\"name\":\"美术\",\"start\":\"13:00\",\"end\":\"13:45\"}]");
        press(activity, R.id.btnSendTimetable);
        // Both sides go through JSONArray.toString, so only the content has to match, not the
        // spacing of the typed text.
        assertEquals(new JSONArray("[{\"day\":2,\"name\":\"美术\",\"start\":\"13:00\",\"end\":\"13:45\"}]").toString(), service.watch.timetable.toString());
    }

    @Test
    public void timetableSenderSendsNothingWhenAPermissionIsRefused() throws Exception {
        // Refusing one permission blocks the send; the loop checks that a second press is refused
        // the same way.
        service.refused = Permission.NOTIFY;
        service.watch.timetable = new JSONArray();
        TimetableActivity activity = start(TimetableActivity.class);
        for (int i = 0; i < 2; i++) {
            press(activity, R.id.btnSendTimetable);
            assertEquals("用户未授予必要权限", text(activity.getWindow().getDecorView(), R.id.txtStatus));
        }
        // The watch timetable was emptied before start, so a length of 0 proves nothing arrived.
        assertEquals(0, service.watch.timetable.length());
    }

    @Test
    public void screensWithNoWatchConnected() {
        // With no connection, the common sample shows the text null for both device and launch,
        // while the query screen and the sender already report the missing watch when they start.
        service.connected = false;
        CommonSampleActivity common = start(CommonSampleActivity.class);
        press(common, R.id.getConnectedDevice);
        assertEquals("null", status(common));
        press(common, R.id.launchApp);
        assertEquals("null", status(common));
        StatusQuerySampleActivity query = start(StatusQuerySampleActivity.class);
        assertEquals("no connected device", status(query));
        TimetableActivity sender = start(TimetableActivity.class);
        assertEquals("未发现已连接的手表", text(sender.getWindow().getDecorView(), R.id.txtStatus));
    }
}
