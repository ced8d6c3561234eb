package app.util;


import java.io.File;
import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class FileNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        String n2 = (String)((File) t2).getName();
        String n1 = (String)((File) t1).getName();
        return ComparisonsKt.compareValues(n2, n1);
    }
}
