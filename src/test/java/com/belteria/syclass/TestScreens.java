/*
 * Gathers the steps the screen tests share: starting MainActivity or an activity another one asked
 * for, switching tabs, clicking views, pressing dialog buttons, and reading texts and toasts.
 * Every step that causes UI work ends with idle(), which drains the main looper, so callers can
 * read the result right after the call. startMain clears FileProvider's cached roots first.
 * pointUpdatesAt orders the new update address after any check already queued.
 */
package com.belteria.syclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shared steps for driving the app's screens as a user would. */
final class TestScreens {
    private TestScreens() {
    }

    static MainActivity startMain() {
        forgetFileProviderRoots();
        // setup() runs create, start and resume before idle drains what they posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * FileProvider caches each authority's roots for the process; every test has new data
     * folders, so the cache of an earlier test is dropped.
     */
    static void forgetFileProviderRoots() {
        try {
            // If the field cannot be reached the test fails with an AssertionError, instead of
            // running with roots left over from an earlier test.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Runs only tasks that are already due; delayed tasks wait until a test advances the
        // looper clock.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that the given one asked to start, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followScreen(from, type).get();
    }

    /** As follow, keeping the controller that drives the screen's lifecycle. */
    static <T extends Activity> ActivityController<T> followScreen(Activity from, Class<T> type) {
        // Takes the next started intent off the shadow's queue, so following a second screen needs
        // a second start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return screen;
    }

    /** Points the update check at the address once the check of the last start is done. */
    static void pointUpdatesAt(String url) throws Exception {
        // get() blocks until the empty task has run on updateCheck, so a check already submitted
        // is done before the new address is set.
        MainActivity.updateCheck.submit(() -> { }).get();
        System.setProperty("syclass.update.url", url);
    }

    static Fragment tab(MainActivity activity, int menuId) {
        activity.findViewById(menuId).performClick();
        idle();
        // Returns whatever fragment the container holds after the click; callers cast it to the
        // tab's fragment type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown since the last reset, and the cast throws if
        // the latest one is not an AlertDialog.
        return (AlertDialog) dialog;
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Every text shown under the view, one a line. */
    static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line, so the result has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
