/*
 * Serializes values into an Android Parcel as a run of keyed fields and reads them back. Each
 * field starts with a two-int header: the field's total length, then its key. Writers call
 * beginField for each key, write the value with the write methods, and finish with endField, which
 * back-patches the length. Readers call skipToField to hop from header to header within
 * startPos..endPos, then read the value. createChild opens a nested stream over the same parcel
 * that shares the read, write and class maps.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import collection.KeyValueMap;

import java.lang.reflect.Method;

/** Reads and writes fields in a {@link Parcel}. */
public final class ParcelStream extends ParcelReader {
  public final Parcel parcel;
  public final int endPos;
  public final String prefix;

  /**
   * Header offsets of written fields, keyed by field key; endField looks up lastKey here to find
   * where to patch the length, and a repeated key overwrites its entry.
   */
  public final SparseIntArray positions = new SparseIntArray();
  /**
   * Offset of the next header skipToField will read; it starts at startPos and advances by each
   * header's length.
   */
  public int dataPos;
  public int lastKey = -1;
  /**
   * Key from the header read most recently, or -1 before any; it is kept across calls so a later
   * skipToField can match it without reading again.
   */
  public int pendingKey = -1;
  public final int startPos;

  /**
   * Creates a parcel stream.
   *
   * @param parcel The parcel.
   */
  public ParcelStream(Parcel parcel) {
    this(parcel,
        parcel.dataPosition(),
        parcel.dataSize(),
        "",
        new KeyValueMap<String, Method>(),
        new KeyValueMap<String, Method>(),
        new KeyValueMap<String, Class>());
  }

  /**
   * Creates a parcel stream.
   *
   * @param parcel The parcel.
   * @param startPos The start position in the parcel.
   * @param endPos The end position in the parcel.
   * @param prefix The prefix.
   */
  public ParcelStream(Parcel parcel,
      int startPos,
      int endPos,
      String prefix,
      KeyValueMap<String, Method> readMethods,
      KeyValueMap<String, Method> writeMethods,
      KeyValueMap<String, Class> classes) {
    super(readMethods, writeMethods, classes);
    this.parcel = parcel;
    this.startPos = startPos;
    this.endPos = endPos;
    dataPos = startPos;
    this.prefix = prefix;
  }

  /**
   * If this stream has not skipped any header yet (dataPos still equals startPos), the child
   * inherits endPos; otherwise it ends at dataPos, which is the start of the header after the
   * current field.
   */
  @Override public ParcelStream createChild() {
    return new ParcelStream(parcel,
        parcel.dataPosition(),
        dataPos == startPos ? endPos : dataPos,
        prefix + "  ",
        readMethods,
        writeMethods,
        classes);
  }

  @Override public boolean readBoolean() {
    return parcel.readInt() != 0;
  }

  @Override public byte[] readByteArray() {
    int length = parcel.readInt();
    // A negative length is the marker writeByteArray writes for null, so a null array round-trips
    // as null rather than as an empty array.
    if (length < 0) {
      return null;
    }
    final byte[] array = new byte[length];
    parcel.readByteArray(array);
    return array;
  }

  @Override public CharSequence readCharSequence() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
  }

  @Override public int readInt() {
    final int i = parcel.readInt();
    return i;
  }

  @Override public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(ParcelStream.class.getClassLoader());
  }

  @Override public String readString() {
    final String str = parcel.readString();
    return str;
  }

  @Override public void writeBoolean(boolean value) {
    parcel.writeInt(value ? 1 : 0);
  }

  @Override public void writeByteArray(byte[] value) {
    if (value != null) {
      parcel.writeInt(value.length);
      parcel.writeByteArray(value);
    } else {
      parcel.writeInt(-1);
    }
  }

  @Override public void writeCharSequence(CharSequence value) {
    TextUtils.writeToParcel(value, parcel, 0);
  }

  @Override public void writeInt(int value) {
    parcel.writeInt(value);
  }

  @Override public void writeParcelable(Parcelable value) {
    parcel.writeParcelable(value, 0);
  }

  @Override public void writeString(String value) {
    parcel.writeString(value);
  }

  @Override public boolean skipToField(final int key) {
    while (dataPos < endPos) {
      if (pendingKey == key) {
        return true;
      }

      // Keys are compared as decimal strings, so fields are expected in that order: with
      // pendingKey 3 and key 12, "3" sorts after "12" and false is returned without scanning
      // further.
      if (String.valueOf(pendingKey).compareTo(String.valueOf(key)) > 0) {
        return false;
      }

      // The length counts from the header's own start, so adding it to dataPos lands on the next
      // header, while the parcel is left at this field's value.
      parcel.setDataPosition(dataPos);
      final int length = parcel.readInt();
      pendingKey = parcel.readInt();
      dataPos += length;
    }

    return pendingKey == key;
  }

  @Override public void beginField(int key) {
    // The length is written as 0 and patched later, so endField must also be called after the last
    // field.
    endField();

    lastKey = key;
    positions.put(key, parcel.dataPosition());
    writeInt(0);
    writeInt(key);
  }

  // Writes the length of the field opened last into its header.
  public void endField() {
    if (lastKey >= 0) {
      // Example: a header at 100 with an 8-byte header and a 12-byte value ends at 120, so 20 is
      // written at 100 and the position returns to 120.
      int start = positions.get(lastKey);
      int end = parcel.dataPosition();
      parcel.setDataPosition(start);
      parcel.writeInt(end - start);
      parcel.setDataPosition(end);
    }
  }
}
