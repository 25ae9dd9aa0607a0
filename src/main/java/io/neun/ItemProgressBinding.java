/*
 * Binds six values (title, subtitle, icon drawable, tint color, progress and a visibility flag)
 * onto five views taken from an inflated layout. Each setter stores its value, sets its own bit in
 * mDirtyFlags, notifies observers and requests a rebind. executeBindings later takes and clears
 * those bits under a lock and updates only the views whose bit, or the full-refresh bit 0x40, is
 * set. invalidateAll sets only 0x40, which every mask in executeBindings includes, so it forces a
 * complete pass.
 */
package io.neun;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for a layout with an icon, a title, a subtitle and a progress bar.
 */
public class ItemProgressBinding extends BindingBase {
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final ProgressBar progressBar;
    // dirty flag
    public long mDirtyFlags = -1L;

    public ItemProgressBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 5 is the number of view slots to collect; the other constructor reads exactly
        // indexes 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    /**
     * Views are taken from the array by fixed position: 0 root, 1 icon, 2 title, 3 subtitle, 4
     * progress bar. Each view's tag is cleared once the view is picked out. invalidateAll at the
     * end schedules the first full binding.
     */
    public ItemProgressBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        iconView = (ImageView) bindings[1];
        iconView.setTag(null);
        titleView = (TextView) bindings[2];
        titleView.setTag(null);
        subtitleView = (TextView) bindings[3];
        subtitleView.setTag(null);
        progressBar = (ProgressBar) bindings[4];
        progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    /**
     * Every setter follows this pattern with its own bit: subtitle 0x1, progress 0x2, title 0x4,
     * tint 0x8, visible 0x10, icon 0x20.
     */
    @Override
    public void setTintColor(final int TintColor) {
        this.mTintColor = TintColor;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.tintColor);
        super.requestRebind();
    }

    @Override
    public void setIconDrawable(@Nullable final Drawable IconDrawable) {
        this.mIconDrawable = IconDrawable;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.iconDrawable);
        super.requestRebind();
    }

    @Override
    public void setProgress(final int Progress) {
        this.mProgress = Progress;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable final String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable final String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public void setVisible(@Nullable final Boolean Visible) {
        this.mVisible = Visible;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.visible);
        super.requestRebind();
    }


    /**
     * Copying and zeroing the flags in one locked step means a setter that runs after it sets a
     * fresh bit and gets its own pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The values are read once, so every view in this pass uses the same snapshot.
        final String subtitle = mSubtitle;
        final int progress = mProgress;
        final String title = mTitle;
        final int tintColor = mTintColor;
        final Boolean visible = mVisible;
        final Drawable iconDrawable = mIconDrawable;

        int visibility = 0;

        // 0x50 is the visible bit plus full refresh. visibility stays 0 (VISIBLE) unless the flag
        // unboxes to false, which gives 4.
        if ((dirtyFlags & 0x50L) != 0) {

            final boolean VSB = safeUnboxBoolean(visible);
            if ((dirtyFlags & 0x50L) != 0) {
                if (VSB) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            // hidden views keep their space (View.INVISIBLE)
            if (!VSB) {
                visibility = 4;
            }
        }

        // Example: setTintColor alone leaves flags at 0x8, which matches 0x48 and no other mask,
        // so only this block runs. The tint lists need SDK 21 or newer, while the title color is
        // set on every version.
        if ((dirtyFlags & 0x48L) != 0) {

            if (getBuildSdkInt() >= 21) {
                rootLayout.setBackgroundTintList(android.content.res.ColorStateList.valueOf(tintColor));
                progressBar.setProgressTintList(android.content.res.ColorStateList.valueOf(tintColor));
            }
            titleView.setTextColor(tintColor);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.iconView.setImageDrawable(iconDrawable);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            TextViewUtils.setTextIfChanged(this.titleView, title);
        }
        // The root and icon stay visible; only the title, subtitle and progress bar follow the
        // flag.
        if ((dirtyFlags & 0x50L) != 0) {
            titleView.setVisibility(visibility);
            subtitleView.setVisibility(visibility);
            progressBar.setVisibility(visibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            TextViewUtils.setTextIfChanged(this.subtitleView, subtitle);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            progressBar.setProgress(progress);
        }
    }
}
