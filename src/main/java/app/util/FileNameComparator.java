package app.util;

import v2.e_2;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        String n2 = (String)((File) t2).getName();
        String n1 = (String)((File) t1).getName();
        return e_2.d(n2, n1);
    }
}
