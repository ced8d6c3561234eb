/*
 * Routes the result of a document picker to one import or export of the activity's timetable,
 * chosen by the integer code fixed at construction. Imports open the chosen Uri, parse it into
 * courses, pass them through the activity's prepareImported and, when any remain, replace the
 * stored courses, update the status text and refresh the list. Exports collect the current
 * courses, serialize them to a string and write it as UTF-8 to the chosen Uri. Every branch
 * catches any Throwable and reports its message through both the status text and showMessage.
 */
package app.timetable.io;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import app.timetable.CsesCodec;
import kotlin.text.Charsets;
import app.util.AbWeekManager;
import course.Course;
import seltemex.CourseImporter;
import ical.IcsCourseParser;

import com.belteria.syclass.ui.io.TimetableIoActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import kotlin.Unit;
import kotlin.Result;
import kotlin.io.CloseableKt;

/**
 * One instance serves one launcher, so the operation code decides every time which branch handles
 * the returned Uri.
 */
public final class TimetableIoResultCallback implements ActivityResultCallback {
    /**
     * Branch selector read by onActivityResult; any value other than 0 to 5 falls into the ICS
     * import branch.
     */
    public final int operation;
    /**
     * Activity whose content resolver, binding, course storage and message display every branch
     * uses.
     */
    public final TimetableIoActivity activity;

    public TimetableIoResultCallback(TimetableIoActivity timetableIoActivity, int n) {
        this.operation = n;
        this.activity = timetableIoActivity;
    }

    /**
     * The result object is cast to Uri in every branch, so the launcher must deliver a Uri or
     * null. A null Uri ends the call with no status change or message.
     */
    @Override
    public final void onActivityResult(Object object) {
        int operation = this.operation;
        // Default text shown by the CSES and Class Island imports when no course survives
        // prepareImported; those branches overwrite it on success. It is a local, so each callback
        // starts from this value.
        String message = "\u5bfc\u5165\u5931\u8d25\uff1a\u672a\u89e3\u6790\u5230\u8bfe\u7a0b";
        TimetableIoActivity activity = this.activity;
        // 0, 1, 4 and default import WakeUp, CSES, Class Island and ICS; 2, 3 and 5 export WakeUp, CSES and Class Island
        switch (operation) {
            // Handles ICS import for every code not matched below, e.g. a code of 6 or -1 also
            // lands here.
            default: {
                Uri inputUri = (Uri) object;
                if (inputUri != null) {
                    Object result;
                    try {
                        // openInputStream may return null, so the check below turns that into an
                        // exception and it is reported like any other failure.
                        InputStream stream = activity.getContentResolver().openInputStream(inputUri);
                        if (stream == null) {
                            throw new IllegalStateException("\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6");
                        }
                        // The stored semester start is passed in before parsing. The parser also
                        // returns its own message and a suggested start date, which are used
                        // below.
                        IcsCourseParser.ImportResult parsed = IcsCourseParser.parseCourses(stream, AbWeekManager.getSemesterStart(activity));
                        // Emptiness of the prepared list, not of the raw parse, decides success.
                        List list = activity.prepareImported(parsed.courses);
                        if (list.isEmpty()) {
                            // A null parser message falls back to the same default text used for
                            // CSES and Class Island imports.
                            String error = parsed.message;
                            activity.showMessage("\u5bfc\u5165\u5931\u8d25\uff1a"
                                    .concat(error == null ? "\u672a\u89e3\u6790\u5230\u8bfe\u7a0b" : error));
                            activity.binding.statusText.setText("\u72b6\u6001\uff1aICS \u5bfc\u5165\u5931\u8d25\uff08\u65e0\u6709\u6548\u65e5\u7a0b\uff09");
                        } else {
                            // Courses are replaced before the status and list are refreshed. If a
                            // later UI call throws, the replacement has already happened but the
                            // failure branch still reports an import failure.
                            activity.replaceCourses(list);
                            activity.binding.statusText.setText("\u72b6\u6001\uff1aICS \u5bfc\u5165\u6210\u529f\uff0c\u5171 " + list.size() + " \u8282");
                            activity.refreshList();
                            activity.showMessage("ICS \u5bfc\u5165\u6210\u529f");
                            // Take the start date from the file only when none is stored yet
                            if (AbWeekManager.getSemesterStart(activity) == null) {
                                String startDate = parsed.suggestedSemesterStart;
                                if (startDate != null) {
                                    activity.saveStartDate(startDate);
                                }
                            }
                        }
                        // Unit marks success; the catch below wraps any Throwable, including ones
                        // thrown by the activity methods, in a Result.Failure.
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = new Result.Failure(throwable);
                    }
                    // Only a Result.Failure yields a throwable here; Unit gives null, so success
                    // skips the failure report.
                    Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (failure != null) {
                        // The throwable's message is appended directly, so an exception without a
                        // message shows the text null.
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aICS \u5bfc\u5165\u5931\u8d25 " + failure.getMessage());
                        activity.showMessage("\u5bfc\u5165\u5931\u8d25\uff1a" + failure.getMessage());
                    }
                }
                return;
            }
            // Class Island export writes the output of CsesCodec.exportSchedule, the same call
            // case 3 uses; only the status and message texts differ.
            case 5: {
                Uri outputUri = (Uri) object;
                if (outputUri != null) {
                    Object result;
                    try {
                        // The string is built before the output stream is opened, so a
                        // serialization failure never opens the target document.
                        String output = CsesCodec.exportSchedule(activity.collectCourses());
                        OutputStream stream = activity.getContentResolver().openOutputStream(outputUri);
                        if (stream == null) {
                            throw new IllegalStateException("\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6");
                        }
                        if (stream != null) {
                            try {
                                // The whole document is written in one call as UTF-8 bytes.
                                byte[] bytes = output.getBytes(Charsets.UTF_8);
                                stream.write(bytes);
                            } catch (Throwable throwable) {
                                // Kotlin's closeFinally closes the stream and attaches any close
                                // exception as suppressed to the write failure, which is then
                                // rethrown to the outer catch.
                                CloseableKt.closeFinally(stream, throwable);
                                throw throwable;
                            }
                            // With a null cause, closeFinally calls close directly, so an
                            // exception during close reaches the outer catch and is reported as an
                            // export failure.
                            CloseableKt.closeFinally(stream, null);
                        }
                        // Success texts are set only after the stream has been closed without
                        // error.
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aClass Island \u5bfc\u51fa\u6210\u529f");
                        activity.showMessage("Class Island \u5bfc\u51fa\u6210\u529f");
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = new Result.Failure(throwable);
                    }
                    Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (failure != null) {
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aClass Island \u5bfc\u51fa\u5931\u8d25 " + failure.getMessage());
                        activity.showMessage("\u5bfc\u51fa\u5931\u8d25\uff1a" + failure.getMessage());
                    }
                }
                return;
            }
            // Class Island import parses with CsesCodec.importSchedule, the same parser as case 1,
            // and differs only in its status and success texts.
            case 4: {
                Uri inputUri = (Uri) object;
                if (inputUri != null) {
                    Object result;
                    try {
                        InputStream stream = activity.getContentResolver().openInputStream(inputUri);
                        if (stream == null) {
                            throw new IllegalStateException("\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6");
                        }
                        // Only the courses field of the import result is used; any message it
                        // carries is not shown.
                        List list = activity.prepareImported(CsesCodec.importSchedule(stream).courses);
                        if (!list.isEmpty()) {
                            activity.replaceCourses(list);
                            activity.binding.statusText.setText("\u72b6\u6001\uff1aClass Island \u5bfc\u5165\u6210\u529f\uff0c\u5171 " + list.size() + " \u8282");
                            activity.refreshList();
                            // Overwrites the default so the showMessage call below reports
                            // success. On an empty list the default failure text is shown and the
                            // status text keeps its previous value.
                            message = "Class Island \u5bfc\u5165\u6210\u529f";
                        }
                        // Called on both outcomes, unlike the ICS branch, which sets the status
                        // text on an empty result as well.
                        activity.showMessage(message);
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = new Result.Failure(throwable);
                    }
                    Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (failure != null) {
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aClass Island \u5bfc\u5165\u5931\u8d25 " + failure.getMessage());
                        activity.showMessage("\u5bfc\u5165\u5931\u8d25\uff1a" + failure.getMessage());
                    }
                }
                return;
            }
            // CSES export follows the same build, open, write and close order as the other
            // exports.
            case 3: {
                Uri outputUri = (Uri) object;
                if (outputUri != null) {
                    Object result;
                    try {
                        List<Course> list = activity.collectCourses();
                        // The course list is serialized in full before any I/O, so the written
                        // file reflects the courses at this moment.
                        String output = CsesCodec.exportSchedule(list);
                        OutputStream stream = activity.getContentResolver().openOutputStream(outputUri);
                        if (stream == null) {
                            throw new IllegalStateException("\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6");
                        }
                        if (stream != null) {
                            try {
                                byte[] bytes = output.getBytes(Charsets.UTF_8);
                                stream.write(bytes);
                            } catch (Throwable throwable) {
                                CloseableKt.closeFinally(stream, throwable);
                                throw throwable;
                            }
                            CloseableKt.closeFinally(stream, null);
                        }
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aCSES \u5bfc\u51fa\u6210\u529f");
                        activity.showMessage("CSES \u5bfc\u51fa\u6210\u529f");
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = new Result.Failure(throwable);
                    }
                    Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (failure != null) {
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aCSES \u5bfc\u51fa\u5931\u8d25 " + failure.getMessage());
                        activity.showMessage("\u5bfc\u51fa\u5931\u8d25\uff1a" + failure.getMessage());
                    }
                }
                return;
            }
            // WakeUp export serializes the courses to JSON with CourseImporter.buildCourseJson and
            // writes it like the other exports.
            case 2: {
                Uri outputUri = (Uri) object;
                if (outputUri != null) {
                    Object result;
                    try {
                        List<Course> list = activity.collectCourses();
                        String output = CourseImporter.buildCourseJson(list);
                        OutputStream stream = activity.getContentResolver().openOutputStream(outputUri);
                        if (stream == null) {
                            throw new IllegalStateException("\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6");
                        }
                        if (stream != null) {
                            try {
                                byte[] bytes = output.getBytes(Charsets.UTF_8);
                                stream.write(bytes);
                            } catch (Throwable throwable) {
                                CloseableKt.closeFinally(stream, throwable);
                                throw throwable;
                            }
                            CloseableKt.closeFinally(stream, null);
                        }
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aWakeUp \u5bfc\u51fa\u6210\u529f");
                        activity.showMessage("WakeUp \u5bfc\u51fa\u6210\u529f");
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = new Result.Failure(throwable);
                    }
                    Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (failure != null) {
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aWakeUp \u5bfc\u51fa\u5931\u8d25 " + failure.getMessage());
                        activity.showMessage("\u5bfc\u51fa\u5931\u8d25\uff1a" + failure.getMessage());
                    }
                }
                return;
            }
            // CSES import: an empty prepared list leaves the stored courses untouched and only
            // shows the default text.
            case 1: {
                Uri inputUri = (Uri) object;
                if (inputUri != null) {
                    Object result;
                    try {
                        InputStream inputStream = activity.getContentResolver().openInputStream(inputUri);
                        if (inputStream == null) {
                            throw new IllegalStateException("\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6");
                        }
                        // The course list from importSchedule is filtered or adjusted by
                        // prepareImported before the emptiness check.
                        List prepared = activity.prepareImported(CsesCodec.importSchedule(inputStream).courses);
                        if (!prepared.isEmpty()) {
                            activity.replaceCourses(prepared);
                            activity.binding.statusText.setText("\u72b6\u6001\uff1aCSES \u5bfc\u5165\u6210\u529f\uff0c\u5171 " + prepared.size() + " \u8282");
                            activity.refreshList();
                            message = "CSES \u5bfc\u5165\u6210\u529f";
                        }
                        // Shows either the default text or the success text set above.
                        activity.showMessage(message);
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = new Result.Failure(throwable);
                    }
                    Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (failure != null) {
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aCSES \u5bfc\u5165\u5931\u8d25 " + failure.getMessage());
                        activity.showMessage("\u5bfc\u5165\u5931\u8d25\uff1a" + failure.getMessage());
                    }
                }
                return;
            }
            // WakeUp import reports the parser's own message when nothing survives
            // prepareImported.
            case 0: {
                Uri inputUri = (Uri) object;
                if (inputUri != null) {
                    Object result;
                    try {
                        InputStream inputStream = activity.getContentResolver().openInputStream(inputUri);
                        if (inputStream == null) {
                            throw new IllegalStateException("\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6");
                        }
                        // The parser returns both courses and a message, so a failed parse can
                        // report its reason without throwing.
                        CourseImporter.ImportResult importResult = CourseImporter.parseWakeUp(inputStream);
                        List prepared = activity.prepareImported(importResult.courses);
                        String resultMessage;
                        if (prepared.isEmpty()) {
                            // The parser message is concatenated as is, with no fallback; a null
                            // message is rendered as the text null. The status text is not changed
                            // on this path.
                            resultMessage = "\u5bfc\u5165\u5931\u8d25\uff1a" + importResult.message;
                        } else {
                            activity.replaceCourses(prepared);
                            activity.binding.statusText.setText("\u72b6\u6001\uff1aWakeUp \u5bfc\u5165\u6210\u529f\uff0c\u5171 " + prepared.size() + " \u8282");
                            activity.refreshList();
                            resultMessage = "WakeUp \u5bfc\u5165\u6210\u529f";
                        }
                        // A single showMessage call covers both outcomes, using whichever text the
                        // branch above chose.
                        activity.showMessage(resultMessage);
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = new Result.Failure(throwable);
                    }
                    // Any exception from opening, parsing or the activity calls ends up here and
                    // sets the WakeUp failure status.
                    Throwable failure = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                    if (failure != null) {
                        activity.binding.statusText.setText("\u72b6\u6001\uff1aWakeUp \u5bfc\u5165\u5931\u8d25 " + failure.getMessage());
                        activity.showMessage("\u5bfc\u5165\u5931\u8d25\uff1a" + failure.getMessage());
                    }
                }
                return;
            }
        }
    }
}
