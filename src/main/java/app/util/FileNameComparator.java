/*
 * Orders File objects by name in descending string order, because compare(a, b) returns the result
 * for b against a, so the largest name comes first.
 */
package app.util;


import java.io.File;
import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class FileNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        String secondName = ((File) second).getName();
        String firstName = ((File) first).getName();
        return ComparisonsKt.compareValues(secondName, firstName);
    }
}
