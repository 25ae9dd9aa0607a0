/*
 * Abstract key bound to a mode of 0 or 1, rejected otherwise at construction; subclasses translate
 * between integer positions and keys.
 */
package io.neun;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BinaryModeKey<K> {
    public final int mode;

    public BinaryModeKey(int mode) {
        CheckUtils.checkArgument(mode == 0 || mode == 1);
        this.mode = mode;
    }

    public final boolean matchesMode(int m) {
        return mode == m;
    }

    @Nullable
    public abstract K valueAt(int index);

    public abstract int indexOf(@NonNull K key);
}
