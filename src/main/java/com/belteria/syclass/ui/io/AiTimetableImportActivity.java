package com.belteria.syclass.ui.io;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.course.ui.CourseEditClickListener;
import app.schedule.AiVisionConfig;
import app.schedule.TimetableParser;
import app.schedule.ViewMode;
import app.timetable.io.DeferredActionRunnable;
import app.timetable.io.ImportClickListener;
import app.timetable.io.ImportResultCallback;
import app.timetable.TimetableLoader;

import com.belteria.syclass.R;
import com.belteria.syclass.widget.CourseWidgets;

import course.Course;

import databinding.ActivityAiTimetableImportBinding;

import java.util.ArrayList;
import java.util.List;

/** Recognises a timetable from photos through an AI vision endpoint and imports it. */
public class AiTimetableImportActivity extends AppCompatActivity {

    public ActivityAiTimetableImportBinding binding;
    public final ArrayList<Course> courses = new ArrayList<>();
    public final List<Uri> imageUris = new ArrayList<>();
    public Uri pendingPhotoUri;

    public final ActivityResultLauncher<String[]> pickImagesLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenMultipleDocuments(), new ImportResultCallback(this, 0));
    public final ActivityResultLauncher<Uri> takePhotoLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), new ImportResultCallback(this, 1));

    private static final int[] BUTTONS = {R.id.btnPickImages, R.id.btnTakePhoto, R.id.btnRecognize,
            R.id.btnImportAppend, R.id.btnImportReplace};

    private EditText apiUrlInput, tokenInput, modelInput;
    private View progress;
    private TextView imageCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_timetable_import);
        binding = new ActivityAiTimetableImportBinding((ScrollView) findViewById(R.id.aiImportRoot), findViewById(R.id.spinnerMode),
                findViewById(R.id.tvAiStatus), findViewById(R.id.layoutResults));
        List<String> labels = new ArrayList<>();
        for (ViewMode mode : ViewMode.values()) {
            labels.add(mode.label);
        }
        binding.modeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        apiUrlInput = findViewById(R.id.etApiUrl);
        tokenInput = findViewById(R.id.etApiToken);
        modelInput = findViewById(R.id.etModel);
        progress = findViewById(R.id.progressAi);
        imageCountText = findViewById(R.id.tvImageCount);
        for (int i = 0; i < BUTTONS.length; i++) {
            findViewById(BUTTONS[i]).setOnClickListener(new ImportClickListener(this, i));
        }
        onImagesChanged();
    }

    public static String normalizeTime(String value) {
        return TimetableParser.normalizeTime(value);
    }

    public static boolean isValidCourse(Course course) {
        return course.day >= 1 && course.day <= 7 && !course.courseName.trim().isEmpty()
                && TimetableParser.isClockTime(course.startTime) && TimetableParser.isClockTime(course.endTime);
    }

    public void onImagesChanged() {
        imageCountText.setText("已选择 " + imageUris.size() + " 张图片");
        binding.statusText.setText(imageUris.isEmpty() ? "状态：请先选择图片" : "状态：已选择图片，可以开始识别");
    }

    public void onCoursesChanged() {
        binding.resultList.setVisibility(courses.isEmpty() ? View.GONE : View.VISIBLE);
        showResults();
    }

    /** One row per recognised course; tapping a row opens its review dialog. */
    public void showResults() {
        binding.resultList.removeAllViews();
        for (int i = 0; i < courses.size(); i++) {
            Course course = courses.get(i);
            TextView row = new TextView(this);
            row.setPadding(0, 12, 0, 12);
            row.setText(course.displayName() + "\n" + TimetableLoader.formatCourse(course));
            row.setOnClickListener(new CourseEditClickListener(i, 1, this));
            binding.resultList.addView(row);
        }
    }

    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        for (int id : BUTTONS) {
            findViewById(id).setEnabled(!loading);
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onModeSelected(ViewMode mode) {
        startRecognition(mode);
    }

    /** Sends the images to the endpoint typed on this screen, off the main thread. */
    public void startRecognition(ViewMode mode) {
        if (imageUris.isEmpty()) {
            showMessage("请先选择课表图片");
            return;
        }
        String apiUrl = apiUrlInput.getText().toString().trim();
        String token = tokenInput.getText().toString().trim();
        String model = modelInput.getText().toString().trim();
        if (apiUrl.isEmpty() || token.isEmpty() || model.isEmpty()) {
            showMessage("请填写接口地址、密钥和模型");
            return;
        }
        setLoading(true);
        binding.statusText.setText("状态：识别中…");
        new Thread(new DeferredActionRunnable(this, new AiVisionConfig(apiUrl, token, model), mode, 0)).start();
    }

    /** Saves the list to timetable.json, replacing it or adding the courses not already there. */
    public void importCourses(List<Course> imported, boolean replace) {
        if (imported.isEmpty()) {
            showMessage("没有可导入的课程");
            return;
        }
        List<Course> result = replace ? new ArrayList<>() : TimetableIoActivity.loadCourses(this);
        for (Course course : imported) {
            if (!result.contains(course)) {
                result.add(course);
            }
        }
        TimetableIoActivity.saveCourses(this, result);
        CourseWidgets.refreshAll(this);
        showMessage("已导入 " + imported.size() + " 节课程");
        finish();
    }
}
