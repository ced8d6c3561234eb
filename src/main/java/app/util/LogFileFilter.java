package app.util;

import c3.b_2;

import java.io.File;
import java.io.FileFilter;

public final class LogFileFilter implements FileFilter {
    public final int kind;

    @Override
    public final boolean accept(File file) {
        // Both branches test the same prefix, so any kind value accepts only files whose name
        // starts with android_log_.
        switch (this.kind) {
            case 0: {
                String nameStr = file.getName();
                b_2.d(nameStr, "file.name");
                return nameStr.startsWith("android_log_");
            }
            default: {
                String nameStr = file.getName();
                b_2.d(nameStr, "file.name");
                return nameStr.startsWith("android_log_");
            }
        }
    }

    public LogFileFilter(int kind) {
        this.kind = kind;
    }
}
