/*
 * Carries a kind code, a target and a payload; run casts the target and payload to the types that
 * kind expects and shows the result in the UI. The results are an update prompt, AI timetable
 * import results, export or download errors, latest-version lines, or a wearable message failure.
 * Callers must pair each kind with matching target and payload types, or the casts throw
 * ClassCastException.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import app.settings.actions.ProgressCallback;

import com.belteria.syclass.MainActivity;
import com.belteria.syclass.ui.io.AiTimetableImportActivity;
import com.belteria.syclass.ui.settings.SettingsFragment;


import app.course.ui.DialogClickHandler;


import app.schedule.TimetableParser;

import app.update.UpdateCheckResult;

import app.util.WearableMessenger;

import java.util.ArrayList;
import kotlin.Result;
import kotlin.collections.CollectionsKt;

public final class ResultRunnable implements Runnable
{
	public final Object payload;
	public final Object target;
	public final int kind;

	public ResultRunnable(UpdateCheckResult.Info result, SettingsFragment target) 
	{
		this.kind = 4;
		this.payload = result;
		this.target = target;
	}

	/**
	 * For kind 3 the roles are swapped: the target is the version info and the payload is the
	 * fragment.
	 */
	public ResultRunnable(int kind, Object target, Object payload)
	{
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
	
	@Override
	public void run()
	{
		switch(this.kind) {
			case 0:
			{
				MainActivity activity = (MainActivity)this.target;
				UpdateCheckResult.Info result = (UpdateCheckResult.Info)this.payload;
				new AlertDialog.Builder(activity)
					.setTitle("版本更新")
					.setMessage(result.promptMessage)
					.setPositiveButton("知道了", null)
					.show();
				return;
			}
			case 1:
			{
				AiTimetableImportActivity activity = (AiTimetableImportActivity)this.target;
				Object outcome = this.payload;
				// Loading is turned off before either outcome is shown.
				activity.setLoading(false);
				// The payload is a kotlin.Result value, which is a Failure wrapper on error and
				// otherwise the ParseResult itself.
				if (!(outcome instanceof Result.Failure)) {
					TimetableParser.ParseResult parsed = (TimetableParser.ParseResult)outcome;
					ArrayList courses = activity.courses;
					// The activity's list is refilled in place, so other holders of that list see
					// the new courses.
					courses.clear();
					courses.addAll(parsed.courses);
					if (courses.isEmpty()) {
						activity.binding.resultList.setVisibility(View.GONE);
						activity.binding.statusText.setText("状态：识别完成，但未解析到有效课程");
						String message = parsed.message;
						activity.showMessage(message == null ? "未解析到有效课程" : message);
					} else {
						activity.binding.resultList.setVisibility(View.VISIBLE);
						activity.binding.statusText.setText("状态：识别成功，共 " + courses.size() + " 节；请检查后保存");
						activity.showResults();
					}
				}
				// The error is null on success, so this branch only runs for a Failure.
				Throwable error = (outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null);
				if (error != null) {
					activity.binding.statusText.setText("状态：AI 导入失败 " + error.getMessage());
					activity.showMessage("AI 导入失败：" + error.getMessage());
				}
				return;
			}
			case 2:
			{
				SettingsFragment fragment = (SettingsFragment)this.target;
				Exception error = (Exception)this.payload;
				// A long toast, so this error stays longer than the short toasts elsewhere.
				Toast.makeText(fragment.requireContext(), "导出日志失败：" + error.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
			case 3:
			{
				UpdateCheckResult.Versions versions = (UpdateCheckResult.Versions)this.target;
				SettingsFragment fragment = (SettingsFragment)this.payload;
				ArrayList<String> lines = new ArrayList<>();
				String androidVersion = versions.androidVersion;
				if (androidVersion != null) {
					lines.add("安卓最新：".concat(androidVersion));
				}
				String pluginVersion = versions.pluginVersion;
				if (pluginVersion != null) {
					lines.add("插件最新：".concat(pluginVersion));
				}
				String watchVersion = versions.watchVersion;
				if (watchVersion != null) {
					lines.add("手表最新：".concat(watchVersion));
				}
				// Lines are joined with newlines and no limit; when no version is known the text
				// is empty and the view is hidden.
				String text = CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null);
				fragment.binding.versionsText.setText(text);
				fragment.binding.versionsText.setVisibility(!lines.isEmpty() ? View.VISIBLE : View.GONE);
				String message = versions.errorMessage;
				if (message != null) {
					Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			case 4:
			{
				UpdateCheckResult.Info result = (UpdateCheckResult.Info)this.payload;
				SettingsFragment fragment = (SettingsFragment)this.target;
				// When result.errorMessage is set, nothing is shown. A dialog needs both needUpdate and a
				// download URL; otherwise the user is told the app is current.
				if (result.errorMessage == null) {
					if(result.needUpdate && result.downloadUrl!=null) {
						String message = result.promptMessage;
						if(message==null) {
							StringBuilder builder = new StringBuilder("发现新版本 ");
							String version = result.latestVersion;
							if (version == null) {
								version = "";
							}
							message = builder.append(version).append("，是否下载并安装？").toString();
						}

						new AlertDialog.Builder(fragment.requireContext())
							.setTitle("版本更新")
							.setMessage(message)
							.setPositiveButton("下载并安装", new DialogClickHandler(3, fragment, result))
							.setNegativeButton("取消", null)
							.show();

					} else {
						Toast.makeText(fragment.requireContext(), 
								"当前已是最新版本", 
								Toast.LENGTH_SHORT).show();
					}
				}
				return;
			}
			case 5:
			{
				WearableMessenger.MessageCallback callback = (WearableMessenger.MessageCallback)this.target;
				Exception error = (Exception)this.payload;
				// A null callback is allowed, and the error is then dropped.
				if (callback != null) {
					callback.onFailure(error);
				}
				
				return;
			}
			default:
				((ProgressCallback)this.target).invoke(0, "下载失败：" + (((Exception)this.payload).getMessage() 
				!=null ? ((Exception)this.payload).getMessage() : "未知错误"));
				// The failed download's dialog keeps its message; Back now closes it.
				Dialog failed = ((ProgressCallback)this.target).fragment.dialog;
				if (failed != null) failed.setCancelable(true);
				return;
		}
	}
}
