/*
 * Closed integer range with step 1; any range whose first value is greater than its last is empty.
 */
package app.util.range;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntRange)) {
            return false;
        }
        // All empty ranges are equal whatever their bounds, so 5..2 equals EMPTY (1..0); hashCode
        // returns -1 for every empty range to stay consistent with this.
        if (isEmpty() && ((IntRange) obj).isEmpty()) {
            return true;
        }
        IntRange intRange = (IntRange) obj;
        if (this.first == intRange.first && this.last == intRange.last) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For example 1..20 hashes to 1*31+20 = 51.
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }

    public IntRange(int i, int i2) {
        super(i, i2, 1);
    }
}
