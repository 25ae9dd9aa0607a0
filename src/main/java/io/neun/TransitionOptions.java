/*
 * Wraps platform ActivityOptions behind a small type: makeCustomAnimation builds options from
 * enter and exit animation resources and returns them in a CustomAnimationOptions, whose toBundle
 * delegates to the wrapped options.
 */
package io.neun;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TransitionOptions {

    @NonNull
    public static TransitionOptions makeCustomAnimation(
            @NonNull final Context context,
            final int enterResId,
            final int exitResId
    ) {
        return new CustomAnimationOptions(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
    }

    @Nullable
    public Bundle toBundle() {
        // Throwing null raises a NullPointerException, so only subclasses yield a bundle.
        throw null;
    }

    public static class CustomAnimationOptions extends TransitionOptions {
        public final ActivityOptions mOpts;

        public CustomAnimationOptions(ActivityOptions opts) {
            mOpts = opts;
        }

        @Nullable
        @Override
        public Bundle toBundle() {
            return mOpts.toBundle();
        }
    }

}
