/*
 * Maps int keys to values with two parallel arrays kept sorted by key, and get and insert locate
 * keys through s_2.h over the first size slots. Removed entries are marked with the DELETED
 * sentinel instead of being shifted out. When needsGc is set, gc compacts the arrays before size,
 * valueAt, toString or a growth step reads positions. append is the fast path for keys above the
 * last one and defers to insert otherwise. Both grow capacity through the same (1 << n) - 12 byte
 * rule.
 */
package collection;

import androidx.navigation.s_2;

public final class IntSparseArray<E> implements Cloneable {
    /**
     * Sentinel stored in values to mark a removed slot; get, insert and gc compare against it by
     * identity.
     */
    public static final Object DELETED = new Object();
    /**
     * When true, values may hold DELETED slots, so readers that rely on dense positions call gc
     * first; gc resets it.
     */
    public boolean needsGc;
    /**
     * Count of used slots at the front of keys and values, DELETED ones included until gc runs;
     * the capacity is keys.length.
     */
    public int size;
    /**
     * Sorted ascending over [0, size); keys and values are always replaced together with the same
     * length.
     */
    public int[] keys;
    public Object[] values;

    public IntSparseArray() {
        // Capacity in bytes: the smallest (1 << n) - 12 that holds 40 bytes, stored as 4-byte slots
        int i = 4;
        // i serves first as the shift and then as the result: shifts 4 and 5 give 4 and 20 bytes,
        // and shift 6 gives 52, the first to reach 40, so the capacity is 52 / 4 = 13 slots.
        while (true) {
            if (i < 32) {
                int next = i + 1;
                int candidate = (1 << i) - 12;
                if (40 <= candidate) {
                    i = candidate;
                    break;
                }
                i = next;
            } else {
                // Fallback used only if no shift below 32 fits; 40 bytes would give 10 slots.
                i = 40;
                break;
            }
        }
        int capacity = i / 4;
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }

    public final void append(int key, E value) {
        int count = this.size;
        // A key not above the last one may belong in the middle or replace an existing entry, so
        // insert handles it to keep keys sorted.
        if (count != 0 && key <= this.keys[count - 1]) {
            insert(key, value);
            return;
        }
        // Compacting first can free enough slots to avoid growing the arrays.
        if (this.needsGc && count >= this.keys.length) {
            gc();
        }
        int index = this.size;
        if (index >= this.keys.length) {
            // Growth needs room for one more 4-byte slot. From a full 13-slot array, bytes is 56;
            // shifts up to 6 give at most 52, and shift 7 gives 116, so the new capacity is 29. If
            // no shift below 32 fits, the exact (index + 1) * 4 is kept.
            int bytes = (index + 1) * 4;
            int shift = 4;
            while (true) {
                if (shift >= 32) {
                    break;
                }
                int nextShift = shift + 1;
                int candidate = (1 << shift) - 12;
                if (bytes <= candidate) {
                    bytes = candidate;
                    break;
                }
                shift = nextShift;
            }
            int[] newKeys = new int[bytes / 4];
            Object[] newValues = new Object[bytes / 4];
            int[] oldKeys = this.keys;
            // The whole old arrays are copied, including any slots past size.
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
        }
        this.keys[index] = key;
        this.values[index] = value;
        this.size = index + 1;
    }

    public final void insert(int key, E value) {
        int[] currentKeys = this.keys;
        // A non-negative result is taken as the slot already holding key, which is overwritten. A
        // negative one is complemented to get the slot where key must go to keep the order.
        int found = s_2.h(this.size, key, currentKeys);
        if (found >= 0) {
            this.values[found] = value;
        } else {
            int index = ~found;
            int count = this.size;
            if (index < count) {
                Object[] currentValues = this.values;
                // A DELETED slot at the target position is reused in place, with no shift and no
                // change to size, since key still fits the sorted order there.
                if (currentValues[index] == DELETED) {
                    this.keys[index] = key;
                    currentValues[index] = value;
                    return;
                }
            }
            // gc moves entries left, so the insertion point found earlier is stale and must be
            // searched again against the compacted keys.
            if (this.needsGc && count >= this.keys.length) {
                gc();
                int[] compactedKeys = this.keys;
                index = ~s_2.h(this.size, key, compactedKeys);
            }
            int currentSize = this.size;
            if (currentSize >= this.keys.length) {
                // Same growth rule as in append: the smallest (1 << shift) - 12 bytes that holds
                // one more slot.
                int bytes = (currentSize + 1) * 4;
                for (int shift = 4; shift < 32; shift++) {
                    int candidate = (1 << shift) - 12;
                    if (bytes <= candidate) {
                        bytes = candidate;
                        break;
                    }
                }
                int capacity = bytes / 4;
                int[] newKeys = new int[capacity];
                Object[] newValues = new Object[capacity];
                int[] oldKeys = this.keys;
                System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
                Object[] oldValues = this.values;
                System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
                this.keys = newKeys;
                this.values = newValues;
            }
            // Number of entries at or after index that must move right; it is zero when the key
            // goes at the end.
            int moveCount = this.size - index;
            if (moveCount != 0) {
                // Shift the tail one slot to the right to make room at index
                int[] shiftedKeys = this.keys;
                int target = index + 1;
                System.arraycopy(shiftedKeys, index, shiftedKeys, target, moveCount);
                Object[] shiftedValues = this.values;
                System.arraycopy(shiftedValues, index, shiftedValues, target, this.size - index);
            }
            this.keys[index] = key;
            this.values[index] = value;
            this.size++;
        }
    }

    public final String toString() {
        if (size() <= 0) {
            return "{}";
        }
        // The initial capacity guesses 28 characters per entry.
        StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        int count = this.size;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            if (this.needsGc) {
                gc();
            }
            sb.append(this.keys[i]);
            sb.append('=');
            E valueAt = valueAt(i);
            // A value that is this array itself is printed as a placeholder, so toString does not
            // recurse into itself without end.
            if (valueAt != this) {
                sb.append(valueAt);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * super.clone copies size and needsGc, and both arrays are cloned so the copy can change
     * without touching this one; the stored value objects stay shared.
     */
    @Override
    public final IntSparseArray<E> clone() {
        try {
            IntSparseArray<E> copy = (IntSparseArray) super.clone();
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Compacts live entries to the front in their original order with a read and a write cursor.
     * For example, values [A, DELETED, B] become [A, B, null] and size drops from 3 to 2. Vacated
     * value slots are nulled so they hold no references, while keys past the new size are left as
     * they were.
     */
    public final void gc() {
        int count = this.size;
        int[] currentKeys = this.keys;
        Object[] currentValues = this.values;
        int writeIndex = 0;
        for (int readIndex = 0; readIndex < count; readIndex++) {
            Object value = currentValues[readIndex];
            if (value != DELETED) {
                if (readIndex != writeIndex) {
                    currentKeys[writeIndex] = currentKeys[readIndex];
                    currentValues[writeIndex] = value;
                    currentValues[readIndex] = null;
                }
                writeIndex++;
            }
        }
        this.needsGc = false;
        this.size = writeIndex;
    }

    /**
     * Returns defaultValue both when key is absent and when its slot holds DELETED.
     */
    public final Object get(int key, Integer defaultValue) {
        int[] currentKeys = this.keys;
        int found = s_2.h(this.size, key, currentKeys);
        if (found >= 0) {
            Object value = this.values[found];
            if (value != DELETED) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Compacts first so the count excludes DELETED slots.
     */
    public final int size() {
        if (this.needsGc) {
            gc();
        }
        return this.size;
    }

    /**
     * Compacts first so index counts only live entries; callers must keep index below size, since
     * it is checked only against the array length.
     */
    public final E valueAt(int index) {
        if (this.needsGc) {
            gc();
        }
        return (E) this.values[index];
    }
}
