/*
 * Buffers log records in a lock-free queue and writes them as text lines to size-capped files in
 * logDir, echoing each written line to logcat. warn, error and info go through enqueue, which
 * builds a LogEntry and adds it to pending; LogDrainTask polls that queue and passes each entry to
 * writeEntry. Before anything is written, logDir must be set, a current file chosen with
 * resumeLatestFile or createNewLogFile, and enabled set to true. logFile and bytesWritten are
 * shared static state, and writeEntry switches to a new file once the next entry would pass 1 MiB.
 */
package app.util;

import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.collections.ArraysKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;

public final class FileLogger {

    /**
     * The timestamp is taken when enqueue builds the entry, so the written time is when the call
     * was made, not when the drain thread reaches the entry.
     */
    public static final class LogEntry {
        public final String data;
        public final String level;
        public final String message;
        public final String tag;
        public final long timestamp;

        public LogEntry(String level, String tag, String message, String data) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.data = data;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * All five fields are compared, including the millisecond timestamp, so identical messages
         * logged in different milliseconds are not equal.
         */
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof LogEntry)) {
                return false;
            }
            LogEntry o = (LogEntry) obj;
            return Intrinsics.areEqual(this.level, o.level) && Intrinsics.areEqual(this.tag, o.tag) && Intrinsics.areEqual(this.message, o.message) && Intrinsics.areEqual(this.data, o.data) && this.timestamp == o.timestamp;
        }

        public final int hashCode() {
            // Combines the fields with the usual 31 multiplier. A null data counts as 0, while
            // level, tag and message are dereferenced and must be non-null.
            int hashCode = ((((((this.level.hashCode() * 31) + this.tag.hashCode()) * 31) + this.message.hashCode()) * 31) + (this.data == null ? 0 : this.data.hashCode())) * 31;
            return hashCode + Long.hashCode(this.timestamp);
        }

        public final String toString() {
            return "LogEntry(level=" + this.level + ", tag=" + this.tag + ", message=" + this.message + ", data=" + this.data + ", time=" + this.timestamp + ")";
        }
    }

    /**
     * 1 MiB (1024 × 1024), compared against UTF-8 byte counts with the header included.
     */
    private static final long MAX_FILE_SIZE = 1048576;
    /**
     * Unbounded and thread-safe, so offer always succeeds. An entry polled while enabled is false
     * or logFile is null is discarded without being written.
     */
    public static final ConcurrentLinkedQueue<LogEntry> pending = new ConcurrentLinkedQueue<>();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One shared formatter. SimpleDateFormat holds mutable state, so its format calls must not
     * overlap across threads.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    public static File logDir = null;
    public static File logFile = null;
    /**
     * Size of logFile in UTF-8 bytes, tracked in memory rather than read from disk. It is reset to
     * 0 for a new file and set to the file length on resume.
     */
    public static long bytesWritten = 0;
    public static boolean enabled = false;

    /**
     * Opens a file named from the current millisecond time, truncating it if it exists, and writes
     * a header with the start time; it does nothing when logDir is null. logFile and bytesWritten
     * are reassigned before the file is opened, so if opening or writing fails, the error is only
     * logged and the fields keep the new name with a count of 0.
     */
    public static void createNewLogFile() {
        try {
            File dir = logDir;
            if (dir == null) {
                return;
            }
            String timestamp = String.valueOf(System.currentTimeMillis());
            logFile = new File(dir, "android_log_" + timestamp + ".txt");
            bytesWritten = 0;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(logFile, false);

                try {
                    OutputStreamWriter writer =
                            new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);

                    try {
                        String header =
                                "=== Android App Log ===\n"
                                        + "启动时间: "
                                        + dateFormat.format(new Date())
                                        + "\n\n";
                        writer.write(header);
                        byte[] headerBytes = header.getBytes(Charsets.UTF_8);
                        // Bytes rather than characters, because the header holds non-ASCII text
                        // that takes more than one UTF-8 byte per character.
                        bytesWritten = headerBytes.length;
                    } catch (Throwable th) {
                        // Same effect as try-with-resources: the writer and then the stream are
                        // closed whether or not writing threw, and a failure while closing is
                        // attached to the original throwable.
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(writer, th);
                        }
                    }
                    CloseableKt.closeFinally(writer, null);
                } catch (Throwable th2) {
                    try {
                        throw th2;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, th2);
                    }
                }
                CloseableKt.closeFinally(fileOutputStream, null);
                Log.d("Logger", "创建新日志文件: " + logFile.getName());
            } catch (Exception e) {
                Log.e("Logger", "创建日志文件失败", e);
            }
        } catch (Throwable runtimeException) {
            throw sneakyRethrow(runtimeException);
        }
    }

    /**
     * Picks the newest "android_log_" file and sets bytesWritten to its current length, so
     * rotation counts from its real size. If listFiles returns null or finds no match, a new file
     * is created instead.
     */
    public static void resumeLatestFile() {
        File dir = logDir;
        if (dir == null) {
            return;
        }
        final int index = 0;
        File[] files = dir.listFiles(new LogFileFilter(index));
        List sorted = null;
        File[] candidates = files;
        if (files != null) {
            // Newest first: file names carry the creation time in milliseconds
            sorted = ArraysKt.sortedWith(candidates, new java.util.Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    return ComparisonsKt.compareValues(((File) b).getName(), ((File) a).getName());
                }
            });
        }
        List newestFirst = sorted;
        if (newestFirst == null || newestFirst.isEmpty()) {
            createNewLogFile();
        } else {
            logFile = (File) newestFirst.get(index);
            bytesWritten = logFile.length();
            Log.d("Logger", "使用现有日志文件: " + logFile.getName() + ", 大小: " + bytesWritten);
        }
    }

    /**
     * Formats "[time] [LEVEL] [tag] message", adds data on the following lines when present,
     * appends the text to logFile and then echoes it to logcat. Nothing happens, not even the
     * echo, unless enabled is true and logFile is set. The file is opened in append mode and
     * closed on every call.
     */
    public static final void writeEntry(LogEntry entry) {
        String dataStr;
        try {
            if (enabled && logFile != null) {
                try {
                    String timeStr = dateFormat.format(new Date(entry.timestamp));
                    // Example: level INFO, tag "A", message "hi" and no data give 40 bytes: 23 for
                    // the time with ASCII digits plus 17 for brackets, spaces, text and the
                    // newline.
                    String line = "[" + timeStr + "] [" + entry.level + "] [" + entry.tag + "] " + entry.message;
                    if (entry.data != null) {
                        line = line + "\n" + entry.data;
                    }
                    String output = line + "\n";
                    // Example: with bytesWritten at 1048550, a 40-byte entry makes 1048590, which
                    // is over 1048576, so a new file starts first and the entry lands in it. A
                    // total of exactly 1048576 still fits. If logDir is null the current file
                    // keeps growing.
                    byte[] dataBytes = output.getBytes(Charsets.UTF_8);
                    // Start a new file once this entry would push the current one over the limit
                    if (bytesWritten + (long) dataBytes.length > MAX_FILE_SIZE) {
                        createNewLogFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);

                    try {
                        OutputStreamWriter writer =
                                new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);

                        try {
                            writer.write(output);
                            bytesWritten += (long) dataBytes.length;
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(writer, th);
                            }
                        }
                        CloseableKt.closeFinally(writer, null);
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            CloseableKt.closeFinally(fileOutputStream, th2);
                        }
                    }
                    CloseableKt.closeFinally(fileOutputStream, null);
                    // The echo runs only after the file write succeeds. Any other level string
                    // goes to the file alone.
                    switch (entry.level) {
                        case "ERROR":
                            dataStr = entry.data != null ? "\n" + entry.data : "";
                            Log.e(entry.tag, entry.message + dataStr);
                            break;
                        case "INFO":
                            dataStr = entry.data != null ? "\n" + entry.data : "";
                            Log.i(entry.tag, entry.message + dataStr);
                            break;
                        case "WARN":
                            dataStr = entry.data != null ? "\n" + entry.data : "";
                            Log.w(entry.tag, entry.message + dataStr);
                            break;
                        case "DEBUG":
                            dataStr = entry.data != null ? "\n" + entry.data : "";
                            Log.d(entry.tag, entry.message + dataStr);
                            break;
                    }
                } catch (Exception e) {
                    Log.e("Logger", "写入日志失败", e);
                }
            }
        } catch (Throwable runtimeException) {
            throw sneakyRethrow(runtimeException);
        }
    }

    public static void warn(String tag, String message, Object data) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        enqueue("WARN", tag, message, data);
    }

    public static void error(String tag, String message, Object data) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        enqueue("ERROR", tag, message, data);
    }

    public static void info(String tag, String message, Object data) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        enqueue("INFO", tag, message, data);
    }

    /**
     * Converts data on the caller's thread: a Throwable becomes its full stack trace, another
     * object becomes its toString, and null means no extra lines. The entry is queued even while
     * logging is disabled.
     */
    public static void enqueue(String level, String tag, String message, Object data) {
            String dataStr;
            if (data == null) {
                dataStr = null;
            } else if (data instanceof Throwable) {
                dataStr = Log.getStackTraceString((Throwable) data);
            } else {
                dataStr = data.toString();
            }
            pending.offer(new LogEntry(level, tag, message, dataStr));
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown as it is, checked or not.
        // The RuntimeException return type only lets callers write throw sneakyRethrow(t).
        throw (T) throwable;
    }
}
