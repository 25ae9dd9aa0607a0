/*
 * Wraps a RectSize, adds a fixed offset to its measured value and clamps the result at zero. The
 * constructor collapses chains of offsets, so each instance wraps a base that is not itself an
 * offset.
 */
package io.neun;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class OffsetRectSize implements RectSize
{
    public final RectSize base;
    public final float offset;
    
    /**
     * Example: offset 2 around offset 3 around S becomes a single wrapper with offset 5 around S.
     */
    public OffsetRectSize(float n, @NonNull RectSize a) {
        // Flatten nested offsets into a single wrapper around the innermost size.
        while (a instanceof OffsetRectSize) {
            n += ((OffsetRectSize)a).offset;
            a = ((OffsetRectSize)a).base;
        }
        this.base = a;
        this.offset = n;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetRectSize)) {
            return false;
        }
        final OffsetRectSize other = (OffsetRectSize)o;
        return this.base.equals(other.base) && this.offset == other.offset;
    }
    
    public int hashCode() {
        return Arrays.hashCode((Object[])new Object[] { this.base, this.offset });
    }
    
    @Override
    public float measure(@NonNull final RectF rectF) {
        // For example, a base measuring 4 with offset -6 gives 0, not -2.
        return Math.max(0.0f, this.base.measure(rectF) + this.offset);
    }
}
