/*
 * Accepts files whose names start with the "android_log_" prefix that FileLogger uses. The kind
 * value does not change the result, since both branches test the same prefix.
 */
package app.util;


import java.io.File;
import java.io.FileFilter;

public final class LogFileFilter implements FileFilter {
    public final int kind;

    @Override
    public final boolean accept(File file) {
        switch (this.kind) {
            case 0: {
                return file.getName().startsWith("android_log_");
            }
            default: {
                return file.getName().startsWith("android_log_");
            }
        }
    }

    public LogFileFilter(int kind) {
        this.kind = kind;
    }
}
