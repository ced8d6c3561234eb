/*
 * Iterator over an arithmetic progression given first, last and step, which stops after returning
 * a value equal to last.
 */
package app.util.range;

import java.util.NoSuchElementException;

import collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    public final int step;
    public final int last;
    public boolean hasNext;
    public int next;

    public IntRangeIterator(int i, int i2, int i3) {
        this.step = i3;
        this.last = i2;
        boolean z = true;
        // Empty when the first value is already past the last one in the step's direction
        if (i3 > 0 ? i > i2 : i < i2) {
            z = false;
        }
        this.hasNext = z;
        // When empty, next is set to last; hasNext is already false.
        this.next = !z ? i2 : i;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int i = this.next;
        // With first 1, last 3 and step 1 the calls return 1 and 2, the third returns 3 and clears
        // hasNext, and one more call throws NoSuchElementException.
        if (i != this.last) {
            this.next = this.step + i;
        } else if (this.hasNext) {
            this.hasNext = false;
        } else {
            throw new NoSuchElementException();
        }
        return i;
    }
}
