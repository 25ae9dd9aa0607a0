/*
 * Reads and writes keyed fields in an android.os.Parcel. Each field is written as a length int, a
 * key int and then the value. writeKey stores 0 as the length and records where it went, and
 * patchLength fills in the real length when the next field starts. When reading, seekKey walks
 * these headers from dataStart to dataEnd, and createNested returns a reader bounded to the field
 * just found, sharing the reflection caches.
 */
package io.neun;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class ParcelSerializer extends ParcelWriterBase {
  public final Parcel parcel;
  public final String prefix;
  public final int dataStart;
  public final int dataEnd;
  public final SparseIntArray positions = new SparseIntArray();
  public int currentKey = -1;
  public int readPosition;
  public int readKey = -1;

  public ParcelSerializer(Parcel parcel) {
    this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ReflectionCache<String, Method>(), new ReflectionCache<String, Method>(), new ReflectionCache<String, Class>());
  }

  public ParcelSerializer(Parcel parcel, int dataStart, int end, String prefix, ReflectionCache<String, Method> readMethodCache, ReflectionCache<String, Method> writeMethodCache, ReflectionCache<String, Class> classCache) {
    super(readMethodCache, writeMethodCache, classCache);
    this.parcel = parcel;
    this.dataStart = dataStart;
    this.dataEnd = end;
    this.readPosition = dataStart;
    this.prefix = prefix;
  }

  @Override
  public ParcelWriterBase createNested() {
    Parcel parcel = this.parcel;
    int dataPosition = parcel.dataPosition();
    int i = this.readPosition;
    // The end is readPosition, which is the end of the field last found by seekKey, or the
    // parent's dataEnd if nothing has been sought yet. The two-space prefix grows with nesting
    // depth.
    return new ParcelSerializer(parcel, dataPosition, i == this.dataStart ? this.dataEnd : i, this.prefix + "  ", this.readMethodCache, this.writeMethodCache, this.classCache);
  }

  @Override
  public boolean readBoolean() {
    return this.parcel.readInt() != 0;
  }

  @Override
  public CharSequence readCharSequence() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
  }

  @Override
  public int readInt() {
    return this.parcel.readInt();
  }

  @Override
  public byte[] readBytes() {
    // Any negative length, such as the -1 that writeBytes stores for null, yields null; other
    // lengths size the array that Parcel.readByteArray fills.
    int belowZero = this.parcel.readInt();
    if (belowZero < 0) {
      return null;
    }

    byte[] bytes = new byte[belowZero];
    this.parcel.readByteArray(bytes);
    return bytes;
  }

  @Override
  public <T extends Parcelable> T readParcelable() {
    return this.parcel.readParcelable(getClass().getClassLoader());
  }

  @Override
  public String readString() {
    return this.parcel.readString();
  }

  // Skips over stored fields until the one with the given key is reached; returns whether it was found.
  @Override
  public boolean seekKey(int i) {
    while (true) {
      boolean equals = true;
      if (this.readPosition >= this.dataEnd) {
        if (this.readKey != i) {
          equals = false;
        }
        return equals;
      } else if (this.readKey == i) {
        return true;
      } else if (String.valueOf(this.readKey).compareTo(String.valueOf(i)) > 0) {
        return false;
      } else {
        // Reads the next header. readPosition moves by the stored length to the next field, and
        // the parcel is left at this field's value, ready for the caller to read.
        this.parcel.setDataPosition(this.readPosition);
        int readInt = this.parcel.readInt();
        this.readKey = this.parcel.readInt();
        this.readPosition += readInt;
      }
    }
  }

  @Override
  public void writeBoolean(boolean value) {
    this.parcel.writeInt(value ? 1 : 0);
  }

  @Override
  public void writeBytes(byte[] bytes) {
    if (bytes != null) {
      this.parcel.writeInt(bytes.length);
      this.parcel.writeByteArray(bytes);
    } else {
      this.parcel.writeInt(-1);
    }
  }

  @Override
  public void writeCharSequence(CharSequence charSequence) {
    TextUtils.writeToParcel(charSequence, this.parcel, 0);
  }

  @Override
  public void writeInt(int i) {
    this.parcel.writeInt(i);
  }

  @Override
  public void writeKey(int i) {
    patchLength();
    this.currentKey = i;
    this.positions.put(i, this.parcel.dataPosition());
    // This is the length placeholder, which the next patchLength call overwrites.
    writeInt(0);
    writeInt(i);
  }

  @Override
  public void writeParcelable(Parcelable parcelable) {
    this.parcel.writeParcelable(parcelable, 0);
  }

  @Override
  public void writeString(String str) {
    this.parcel.writeString(str);
  }

  // Writes the size of the field started by the last writeKey call into its placeholder.
  @Override
  public void patchLength() {
    // Example: a field whose header starts at 100 and holds a 4-byte int value ends at 112, so 12
    // is stored at 100 and the write position is restored. A currentKey of -1, before any
    // writeKey, means there is nothing to patch.
    int i = this.currentKey;
    if (i >= 0) {
      int i2 = this.positions.get(i);
      int dataPosition = this.parcel.dataPosition();
      this.parcel.setDataPosition(i2);
      this.parcel.writeInt(dataPosition - i2);
      this.parcel.setDataPosition(dataPosition);
    }
  }
}
