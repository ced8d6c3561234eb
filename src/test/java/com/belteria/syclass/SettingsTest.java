/*
 * Exercises the settings tab of MainActivity: theme colour, week modes and semester start, the
 * about block, update checks and log export. openSettingsTab starts MainActivity and switches tabs
 * before every test, so each test works on a fresh root view. Update tests run an
 * UpdateServerStandIn on loopback, over TLS from loopbackTls when one is passed, and point the app
 * at it through pointUpdatesAt. Results are then polled with waitFor, because the check and the
 * download post their results back to the main looper. The syclass.update.url property and the
 * server are shared by the whole process, so stop clears the one and closes the other after every
 * test.
 */
package com.belteria.syclass;

import static com.belteria.syclass.TestScreens.click;
import static com.belteria.syclass.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import app.util.AbWeekManager;
import app.wear.MessageCenter;
import app.wear.MessageTask;

import com.belteria.syclass.ui.settings.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.xiaomi.xms.wearable.FakeWearableService;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;
    private SettingsFragment settings;
    private View root;
    /**
     * Null unless the test started a server; a test that closes it early sets it back to null so
     * stop does not close it a second time.
     */
    private UpdateServerStandIn server;

    @Before
    public void openSettingsTab() {
        main = TestScreens.startMain();
        settings = (SettingsFragment) TestScreens.tab(main, R.id.nav_settings);
        root = settings.getView();
    }

    @After
    public void stop() {
        // Cleared so the next test starts without this address.
        System.clearProperty("syclass.update.url");
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void themeColourIsSavedAndRecolours() {
        click(root, R.id.btnThemeTeal);
        // The theme_color preferences keep the primary colour as an uppercase #RRGGBB string.
        assertEquals("#0F766E", main.getSharedPreferences("theme_color", 0).getString("primary", null));
        assertEquals("当前：#0F766E", text(root, R.id.tvThemeCurrent));
        BottomNavigationView nav = main.findViewById(R.id.bottomNav);
        // The checked item text in the bottom bar takes the saved colour with full alpha, so
        // 0x0F766E becomes 0xFF0F766E.
        assertEquals(0xFF0F766E, nav.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        for (int id : new int[]{R.id.btnClearWeek, R.id.btnClearSemesterStart}) {
            // Outlined buttons must keep a visible stroke after recolouring.
            assertTrue(((MaterialButton) root.findViewById(id)).getStrokeWidth() > 0);
        }

        ((EditText) root.findViewById(R.id.etCustomThemeColor)).setText("#12345");
        click(root, R.id.btnApplyCustomColor);
        // "#12345" has only five hex digits, so it is rejected with a toast and the saved colour
        // stays teal.
        assertEquals("请输入 6 位十六进制颜色，例如 #2563EB", TestScreens.toast());
        ((EditText) root.findViewById(R.id.etCustomThemeColor)).setText("abcdef");
        click(root, R.id.btnApplyCustomColor);
        // Six digits without '#' are accepted; the stored value gains the '#' and is uppercased.
        assertEquals("#ABCDEF", main.getSharedPreferences("theme_color", 0).getString("primary", null));
        assertEquals("主题色已应用", TestScreens.toast());
    }

    @Test
    public void weekModesAndSemesterStart() {
        click(root, R.id.rbModeAb);
        assertEquals("ab", AbWeekManager.getWeekMode(main));
        // Choosing AB mode shows its panel.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutAbWeekPanel).getVisibility());
        click(root, R.id.btnSetWeekB);
        assertEquals("b", AbWeekManager.getCurrentWeekType(main));
        assertEquals("当前: B周", text(root, R.id.tvCurrentWeekLabel));
        click(root, R.id.btnClearWeek);
        // Clearing the week type stores null, and the label falls back to its no-AB text.
        assertNull(AbWeekManager.getCurrentWeekType(main));
        assertEquals("当前: 无AB区分", text(root, R.id.tvCurrentWeekLabel));

        click(root, R.id.rbModeMulti);
        // Choosing multi-week mode shows the semester panel.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutMultiWeekPanel).getVisibility());
        Calendar monday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (day+5)%7 counts days since Monday:
        // Wednesday (4) gives 2, Sunday (1) gives 6. Subtracting that plus 7 lands on the Monday
        // of the week before.
        monday.add(Calendar.DAY_OF_MONTH, -7 - ((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        click(root, R.id.btnSetSemesterStart);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day after that Monday is a Tuesday, which the picker's confirm rejects with a toast,
        // leaving no semester start stored.
        picker.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH) + 1);
        TestScreens.press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请选择周一作为学期起始日", TestScreens.toast());
        assertNull(AbWeekManager.getSemesterStart(main));

        click(root, R.id.btnSetSemesterStart);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        TestScreens.press(picker, DialogInterface.BUTTON_POSITIVE);
        // A start on last week's Monday makes the current week number 2.
        assertEquals(Integer.valueOf(2), AbWeekManager.getWeekNumber(main));
        assertEquals("第2周", AbWeekManager.getWeekDisplayText(main));
        // startsWith allows the label to add text after the stored date.
        assertTrue(text(root, R.id.tvSemesterStartLabel).startsWith("学期起始日：" + AbWeekManager.getSemesterStart(main)));
        click(root, R.id.btnClearSemesterStart);
        assertNull(AbWeekManager.getSemesterStart(main));
        assertEquals("学期起始日：未设置", text(root, R.id.tvSemesterStartLabel));
    }

    @Test
    public void aboutBlockTogglesAndIcpOpensBrowser() {
        // The about content starts hidden; this click shows it and the one at the end hides it
        // again.
        click(root, R.id.tvAboutToggle);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutAboutContent).getVisibility());
        assertEquals("关于 ▲", text(root, R.id.tvAboutToggle));
        assertEquals("版本 1.6.0", text(root, R.id.tvVersion));
        click(root, R.id.tvIcp);
        // Tapping the ICP line starts a VIEW intent for the registration site.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/", browser.getDataString());
        click(root, R.id.tvAboutToggle);
        assertEquals(View.GONE, root.findViewById(R.id.layoutAboutContent).getVisibility());
    }

    /**
     * Polls for up to 20 seconds, sleeping 20 ms each pass and idling the main looper so results
     * posted from background work can run; on timeout it returns quietly and the next assertion
     * reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A self-signed loopback certificate that this JVM's HTTPS clients trust. */
    private static SSLContext loopbackTls() throws Exception {
        // createTempFile only reserves a unique name; the empty file is deleted because keytool
        // would otherwise try to open it as an existing keystore.
        File store = File.createTempFile("loopback", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "loopback",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // Reading the merged output to the end keeps keytool from blocking on a full pipe before
        // waitFor can return its exit status.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store also serves as trust material, so the self-signed certificate is accepted
        // by clients that use this context.
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // Changes the default for every HttpsURLConnection in the JVM, which is how the app's own
        // requests come to accept the server; nothing sets it back afterwards.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    /**
     * Opens the about block before pressing update; resetting ShadowDialog makes getLatestDialog
     * return null until the check shows a dialog of its own.
     */
    private void checkUpdate() {
        click(root, R.id.tvAboutToggle);
        ShadowDialog.reset();
        click(root, R.id.btnCheckUpdate);
    }

    @Test
    public void updateCheckOffersNewerVersionAndInstallsIt() throws Exception {
        // Newer versions on all three lines lead to an offer dialog; the 200000-byte array is what
        // the download receives.
        server = new UpdateServerStandIn(loopbackTls());
        server.latest.put("android", "1.7.0");
        server.latest.put("astro", "2.0.1");
        server.latest.put("vela", "3.1.0");
        server.apk = new byte[200000];
        TestScreens.pointUpdatesAt(server.checkUrl());
        checkUpdate();
        // Waits until the offer dialog is up and the versions line has text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(root, R.id.tvLatestVersions).length() > 0);
        String versions = text(root, R.id.tvLatestVersions);
        assertTrue(versions, versions.contains("1.7.0") && versions.contains("2.0.1") && versions.contains("3.1.0"));

        // The offer's positive button must read as download-and-install before it is pressed.
        AlertDialog offer = TestScreens.dialog();
        assertEquals("下载并安装", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        TestScreens.press(offer, DialogInterface.BUTTON_POSITIVE);
        Application app = RuntimeEnvironment.getApplication();
        // The install intent is started on the application rather than the activity, so the
        // application's shadow is polled.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        File apk = new File(main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "class.apk");
        // The saved file must hold all 200000 bytes served.
        assertEquals(200000, Files.size(apk.toPath()));
        // The progress dialog reference is cleared once installation has been started.
        assertNull(settings.dialog);
    }

    @Test
    public void updateCheckReportsSameVersionAndServerDown() throws Exception {
        // Built with null instead of a TLS context from loopbackTls.
        server = new UpdateServerStandIn(null);
        server.latest.put("android", "1.6.0");
        server.latest.put("astro", "1.0.0");
        server.latest.put("vela", "1.0.0");
        TestScreens.pointUpdatesAt(server.checkUrl());
        checkUpdate();
        waitFor(() -> text(root, R.id.tvLatestVersions).contains("手表最新：1.0.0"));
        // With the Android version equal to the installed one, all three lines are shown, a toast
        // says the app is up to date, and no dialog opens.
        assertEquals("安卓最新：1.6.0\n插件最新：1.0.0\n手表最新：1.0.0", text(root, R.id.tvLatestVersions));
        assertTrue(ShadowToast.showedToast("当前已是最新版本"));
        assertNull(ShadowDialog.getLatestDialog());

        String url = server.checkUrl();
        // Closing the server and keeping its old address makes the next request fail to connect;
        // after that failure the versions line is hidden again.
        server.close();
        server = null;
        System.setProperty("syclass.update.url", url);
        click(root, R.id.btnCheckUpdate);
        // Waits for the failure toast to appear.
        waitFor(() -> ShadowToast.showedToast("安卓版本获取失败"));
        assertTrue(ShadowToast.showedToast("安卓版本获取失败"));
        assertEquals(View.GONE, root.findViewById(R.id.tvLatestVersions).getVisibility());
    }

    @Test
    public void startPromptsForANewerVersion() throws Exception {
        server = new UpdateServerStandIn(null);
        // Starting MainActivity runs a check on its own; the server's prompt message must appear
        // unchanged in the dialog.
        server.latest.put("android", "9.9.9");
        server.promptMessage = "9.9.9 修复了课表同步";
        TestScreens.pointUpdatesAt(server.checkUrl());
        // Reset so that only a dialog from this new start counts.
        ShadowDialog.reset();
        TestScreens.startMain();
        // Waits until the startup check has shown its dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = TestScreens.dialog();
        // The prompt's title, message and single button are read off its shadow.
        assertEquals("版本更新", shadowOf(prompt).getTitle().toString());
        assertEquals("9.9.9 修复了课表同步", shadowOf(prompt).getMessage().toString());
        assertEquals("知道了", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Presses 下载并安装 on the offer; the download fails with the message, shown until Back. */
    private void failedDownload(AlertDialog offer, String message) throws Exception {
        TestScreens.press(offer, DialogInterface.BUTTON_POSITIVE);
        // Taken right after the press so every later step checks this same dialog.
        android.app.Dialog progress = settings.dialog;
        // The failure is written into the progress dialog instead of closing it, so the text stays
        // until Back is pressed.
        waitFor(() -> TestScreens.screenText(progress.getWindow().getDecorView()).contains("下载失败"));
        String shown = TestScreens.screenText(progress.getWindow().getDecorView());
        assertTrue(shown, shown.contains(message));
        assertTrue(progress.isShowing());
        // Back dismisses the dialog that was showing the failure.
        progress.onBackPressed();
        TestScreens.idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadShowsWhyAndBackClosesIt() throws Exception {
        server = new UpdateServerStandIn(loopbackTls());
        server.latest.put("android", "1.7.0");
        // With no package the server answers with HTTP 404, and that code is shown.
        server.apk = null;
        TestScreens.pointUpdatesAt(server.checkUrl());
        checkUpdate();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        failedDownload(TestScreens.dialog(), "下载失败：HTTP 404");

        ShadowDialog.reset();
        click(root, R.id.btnCheckUpdate);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog offer = TestScreens.dialog();
        // The offer is already showing before the server closes, so the download attempt itself is
        // refused.
        server.close();
        server = null;
        failedDownload(offer, "下载失败：Connection refused");
    }

    private List<String> zipEntries(String dir) throws Exception {
        // Exactly one export archive is expected in the folder; the names of its entries are
        // returned in archive order.
        File[] zips = new File(dir).listFiles((d, name) -> name.startsWith("varclass_logs_") && name.endsWith(".zip"));
        assertEquals(1, zips.length);
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zips[0]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /**
     * Tapping author, designer, then version starts the log export, as the tests below show; the
     * first tap is answered with a toast.
     */
    private void tapAuthorDesignerVersion() {
        click(root, R.id.tvAboutToggle);
        click(root, R.id.tvAuthor);
        assertEquals("已点击作者，再点击设计师", TestScreens.toast());
        click(root, R.id.tvDesigner);
        click(root, R.id.tvVersion);
    }

    @Test
    public void logExportZipsAppAndWatchLogs() throws Exception {
        new MessageTask(2, main.getApplicationContext()).run();
        FakeWearableService.get().connected = true;
        // Connecting before the taps lets the watch reply with its logs, which end up under watch/
        // in the archive.
        MessageCenter.ensureConnected();
        TestScreens.idle();
        tapAuthorDesignerVersion();
        String dir = main.getExternalFilesDir("Download").getPath();
        // Waits for a file in the download folder and for the share chooser to start.
        waitFor(() -> new File(dir).list() != null && new File(dir).list().length > 0 && shadowOf(main).peekNextStartedActivity() != null);
        List<String> entries = zipEntries(dir);
        assertTrue(entries.toString(), entries.contains("watch/vela_logs_all.txt"));
        assertTrue(entries.toString(), entries.contains("system_info.txt"));
        assertTrue(entries.toString(), entries.stream().anyMatch(name -> name.startsWith("android/android_log_")));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void logExportWithoutWatchReplyWaitsThenZipsAppLogs() throws Exception {
        new MessageTask(2, main.getApplicationContext()).run();
        FakeWearableService.get().connected = false;
        try {
            tapAuthorDesignerVersion();
            // Advances the looper clock by ten seconds so the wait for a watch reply runs out and
            // only the app's logs are zipped.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(ShadowToast.showedToast("手环日志获取超时，仅导出安卓日志"));
            String dir = main.getExternalFilesDir("Download").getPath();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            List<String> entries = zipEntries(dir);
            assertTrue(entries.toString(), !entries.contains("watch/vela_logs_all.txt") && entries.contains("system_info.txt"));
        } finally {
            // Restores the connection even when an assertion above fails, since the service is
            // shared with later tests.
            FakeWearableService.get().connected = true;
        }
    }
}
