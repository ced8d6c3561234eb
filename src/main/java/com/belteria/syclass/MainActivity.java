package com.belteria.syclass;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;

import app.update.UpdateCheckResult;
import app.update.VersionChecker;
import app.util.FileLogger;
import app.util.ThemeColors;
import app.wear.MessageTask;

import com.belteria.syclass.ui.home.HomeFragment;
import com.belteria.syclass.ui.message.MessageFragment;
import com.belteria.syclass.ui.settings.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

import ui.InsetsPaddingListener;
import ui.ResultRunnable;

/** The launcher: bottom navigation over the timetable, watch and settings tabs. */
public class MainActivity extends AppCompatActivity {

    private static boolean loggerStarted;

    /** Runs the update check of each start. */
    static final ExecutorService updateCheck = Executors.newSingleThreadExecutor();

    private BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!loggerStarted) {
            loggerStarted = true;
            FileLogger.executor.execute(new MessageTask(2, getApplicationContext()));
        }
        setContentView(R.layout.activity_main);
        bottomNav = findViewById(R.id.bottomNav);
        View container = findViewById(R.id.fragmentContainer);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav, new InsetsPaddingListener(bottomNav.getPaddingBottom(), 0));
        ViewCompat.setOnApplyWindowInsetsListener(container, new InsetsPaddingListener(container.getPaddingTop(), 1));
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            Fragment fragment = id == R.id.nav_message ? new MessageFragment()
                    : id == R.id.nav_settings ? new SettingsFragment() : new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
            return true;
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new HomeFragment()).commit();
            // One update check a start, off the main thread; only an offered update shows a prompt.
            updateCheck.execute(new VersionChecker(this, info -> {
                if (((UpdateCheckResult.Info) info).needUpdate) {
                    runOnUiThread(new ResultRunnable(0, this, info));
                }
                return Unit.INSTANCE;
            }, 0));
        }
        applyThemeColor();
    }

    /** Recolours the bottom navigation with the saved theme colour. */
    public void applyThemeColor() {
        int[][] states = {{android.R.attr.state_checked}, {}};
        int[] colors = {ThemeColors.loadPrimaryColor(this), ContextCompat.getColor(this, R.color.ink_secondary)};
        ColorStateList tint = new ColorStateList(states, colors);
        bottomNav.setItemIconTintList(tint);
        bottomNav.setItemTextColor(tint);
    }
}
