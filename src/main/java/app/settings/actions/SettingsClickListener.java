/*
 * One click handler shared by many settings controls, with action choosing the branch when the
 * listener is built. The branches toggle the about section and forward about-row taps. Others
 * start update checks or open a web page. Others set or clear the A/B week reference or the
 * semester start, or apply the typed theme color. Changes to week settings are followed by a
 * fragment refresh and CourseWidgets.refreshAll, so the screen and the widgets show the new
 * values.
 */
package app.settings.actions;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;


import app.update.VersionChecker;
import app.util.AbWeekManager;
import com.belteria.syclass.ui.settings.SettingsFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.belteria.syclass.widget.CourseWidgets;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action; // 选择 onClick 中要执行的分支
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // The flag is flipped first, and both the visibility and the arrow label read the
                // new value, so they stay in step.
                fragment.aboutExpanded = !fragment.aboutExpanded;
                fragment.binding.aboutContent.setVisibility(fragment.aboutExpanded ? View.VISIBLE : View.GONE);
                fragment.binding.tvAboutToggle.setText(fragment.aboutExpanded ? "关于 ▲" : "关于 ▼");
                break;
            }
            case 1:
                // Actions 1 to 3 map to tap indexes 0 to 2 for handleAboutTap.
                fragment.handleAboutTap(0);
                break;
            case 2:
                fragment.handleAboutTap(1);
                break;
            case 3:
                fragment.handleAboutTap(2);
                break;
            case 4: {
                Toast.makeText(fragment.requireContext(), "正在检查更新...", Toast.LENGTH_SHORT).show();
                // Two VersionChecker tasks run at once on a two-thread executor, one with mode 1
                // reporting to UpdateCheckCallback and one with mode 0 reporting to
                // UpdateResultCallback. They can finish in either order. The executor is shut down
                // once both are queued, so its threads end after them.
                ExecutorService checks = Executors.newFixedThreadPool(2);
                checks.execute(new VersionChecker(
                        fragment.requireContext(), new UpdateCheckCallback(fragment), 1));
                checks.execute(new VersionChecker(
                        fragment.requireContext(), new UpdateResultCallback(fragment), 0));
                checks.shutdown();
                break;
            }
            case 5:
                // Opens the page in whichever app handles ACTION_VIEW for the URI.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")));
                break;
            case 6: {
                // Cases 6 and 7 differ only in the "a" or "b" value stored. The label is refreshed
                // before CourseWidgets.refreshAll is called.
                AbWeekManager.INSTANCE.setReferenceToday(fragment.requireContext(), "a");
                fragment.refreshWeekLabel();
                CourseWidgets.refreshAll(fragment.requireContext());
                Toast.makeText(fragment.requireContext(), "已设为 A 周", Toast.LENGTH_SHORT).show();
                break;
            }
            case 7: {
                AbWeekManager.INSTANCE.setReferenceToday(fragment.requireContext(), "b");
                fragment.refreshWeekLabel();
                CourseWidgets.refreshAll(fragment.requireContext());
                Toast.makeText(fragment.requireContext(), "已设为 B 周", Toast.LENGTH_SHORT).show();
                break;
            }
            case 8: {
                Context context = fragment.requireContext();
                // Removes the three stored reference keys and then saves a null week config,
                // leaving no A/B reference.
                context.getSharedPreferences("ab_week_prefs", Context.MODE_PRIVATE).edit().remove("ab_ref_date")
                        .remove("ab_ref_type").remove("ab_ref_day").apply();
                AbWeekManager.saveWeekConfig(context, null);
                fragment.refreshWeekLabel();
                CourseWidgets.refreshAll(fragment.requireContext());
                Toast.makeText(fragment.requireContext(), "已清除 AB 周设置", Toast.LENGTH_SHORT).show();
                break;
            }
            case 9: {
                java.util.Calendar cal = java.util.Calendar.getInstance();
                String savedDate = AbWeekManager.INSTANCE.getSemesterStart(fragment.requireContext());
                // The picker opens on the saved semester start when it parses as yyyy-MM-dd; a
                // missing or unparsable value leaves it on today.
                if (savedDate != null) {
                    try {
                        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
                        java.util.Date date = sdf.parse(savedDate);
                        if (date != null) cal.setTime(date);
                    } catch (Throwable ignored) {}
                }
                // The chosen date goes to SemesterDateSetListener, which checks that it is a
                // Monday before saving it.
                new DatePickerDialog(fragment.requireContext(), new SemesterDateSetListener(fragment),
                        cal.get(java.util.Calendar.YEAR),
                        cal.get(java.util.Calendar.MONTH),
                        cal.get(java.util.Calendar.DAY_OF_MONTH)).show();
                break;
            }
            case 10: {
                Context context = fragment.requireContext();
                // Besides removing the semester_start key, a saved tag is rewritten with an empty
                // semester start; with no tag, a null config is saved.
                context.getSharedPreferences("ab_week_prefs", Context.MODE_PRIVATE).edit().remove("semester_start").apply();
                AbWeekManager.AbWeekTag config = AbWeekManager.loadTag(context);
                AbWeekManager.saveWeekConfig(context,
                        config != null ? AbWeekManager.AbWeekTag.withSemesterStart(config, "") : null);
                fragment.refreshSemesterStart();
                CourseWidgets.refreshAll(fragment.requireContext());
                Toast.makeText(fragment.requireContext(), "已清除学期起始日", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                // Any action not matched above, such as 11 and higher or a negative value, applies
                // the text typed into the custom color field.
                String hex = fragment.binding.etCustomThemeColor.getText().toString();
                fragment.applyCustomColor(hex);
                break;
            }
        }
    }
}
