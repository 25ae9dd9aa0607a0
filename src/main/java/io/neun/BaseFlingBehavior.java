/*
 * Moves a view vertically inside a CoordinatorLayout by changing its top-and-bottom offset, either
 * with a finger drag or with an OverScroller fling. o watches the touch stream and claims it once
 * an armed drag moves past the touch slop, or when a down lands during a running fling. H then
 * turns moves into scrollBy calls and, on release, reads the VelocityTracker and starts fling.
 * Each fling posts a FlingRunnable that replays scroller positions through scrollTo, frame by
 * frame, until onFlingFinished. Both touch methods share the pointer id, lastTouchY, isDragging,
 * the tracker and the scroller.
 */
package io.neun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public abstract class BaseFlingBehavior<V extends View> extends BaseBehavior<V> {
    /**
     * -1 means no pointer is followed; o resets it on down, H resets it on up and cancel, and both
     * stop move handling while it is -1.
     */
    public int activePointerId = -1;
    public boolean isDragging;
    /**
     * Y of the followed pointer at the last handled event, truncated to int; drag deltas are
     * measured from it.
     */
    public int lastTouchY;

    /**
     * Kept so that a new fling can remove the runnable that is still posted before it starts its
     * own.
     */
    @Nullable
    public Runnable pendingFling;
    public OverScroller scroller;
    /**
     * Stays -1 until o first runs, which fills it from ViewConfiguration's scaled touch slop.
     */
    public int touchSlop;

    @Nullable
    public VelocityTracker velocityTracker;

    /**
     * On each frame it advances the shared scroller, moves the view to the scroller's current Y
     * and reposts itself; once the scroller is done it calls onFlingFinished instead.
     */
    public class FlingRunnable implements Runnable {
        public final CoordinatorLayout layout;
        public final V view;

        public FlingRunnable(CoordinatorLayout coordinatorLayout, V child) {
            this.layout = coordinatorLayout;
            this.view = child;
        }

        @Override // java.lang.Runnable
        public void run() {
            OverScroller overScroller;
            if (this.view == null || (overScroller = BaseFlingBehavior.this.scroller) == null) {
                return;
            }
            if (overScroller.computeScrollOffset()) {
                BaseFlingBehavior<V> baseFlingBehavior = BaseFlingBehavior.this;
                CoordinatorLayout coordinatorLayout = this.layout;
                V child = this.view;
                // scrollTo applies this Y unclamped; the bounds were already handed to the
                // scroller in fling.
                baseFlingBehavior.scrollTo(coordinatorLayout, child, baseFlingBehavior.scroller.getCurrY());
                ViewCompat.postOnAnimation(this.view, this);
                return;
            }
            BaseFlingBehavior.this.onFlingFinished(this.layout, this.view);
        }
    }

    public BaseFlingBehavior() {
        this.touchSlop = -1;
    }

    public BaseFlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchSlop = -1;
    }

    /**
     * Created lazily on touch-down; H recycles it on up or cancel and nulls the field.
     */
    public final void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns whether an animation was posted. Example: offset -40, velocityY -2000 px/s and
     * bounds -300 to 0 give a fling toward -300 that stops at that bound.
     */
    public final boolean fling(CoordinatorLayout coordinatorLayout, @NonNull V child, int minOffset, int maxOffset, float velocityY) {
        Runnable runnable = this.pendingFling;
        if (runnable != null) {
            child.removeCallbacks(runnable);
            this.pendingFling = null;
        }
        if (this.scroller == null) {
            this.scroller = new OverScroller(child.getContext());
        }
        // X is pinned by zero velocity and zero bounds, so only Y moves, between minOffset and
        // maxOffset.
        this.scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);
        // With nothing to animate, the finish hook runs at once and no runnable is posted.
        if (!this.scroller.computeScrollOffset()) {
            onFlingFinished(coordinatorLayout, child);
            return false;
        }
        this.pendingFling = new FlingRunnable(coordinatorLayout, child);
        ViewCompat.postOnAnimation(child, this.pendingFling);
        return true;
    }

    /**
     * Subtracts dy from the current offset, so a positive dy moves the view up. Example: offset
     * -10 and dy 15 give target -25; if that is in bounds it is applied and 15 is returned.
     */
    public final int scrollBy(CoordinatorLayout coordinatorLayout, V child, int dy, int minOffset, int maxOffset) {
        return clampScroll(coordinatorLayout, child, getCurrentOffsetForScroll() - dy, minOffset, maxOffset);
    }

    /**
     * The base version refuses every drag, so touch-down arms one only in a subclass that
     * overrides this.
     */
    public boolean canDragView(V child) {
        return false;
    }

    /**
     * Returns old minus new offset. It returns 0 and changes nothing when minOffset is 0, when the
     * current offset is already outside the bounds, or when clamping leaves the offset as it is.
     * Example: offset -50, newOffset -400 and bounds -300 to 0 set -300 and return 250.
     */
    public int clampScroll(CoordinatorLayout coordinatorLayout, V child, int newOffset, int minOffset, int maxOffset) {
        int topAndBottomOffset = getTopAndBottomOffset();
        if (minOffset == 0 || topAndBottomOffset < minOffset || topAndBottomOffset > maxOffset) {
            return 0;
        }
        int clamped = MathUtil.clamp(newOffset, minOffset, maxOffset);
        if (topAndBottomOffset == clamped) {
            return 0;
        }
        setTopAndBottomOffset(clamped);
        return topAndBottomOffset - clamped;
    }

    public int getCurrentOffsetForScroll() {
        return getTopAndBottomOffset();
    }

    /**
     * H uses -height to 0 for drags and -getMaxDragOffset to 0 for flings, so the view moves up by
     * at most its own height.
     */
    public int getMaxDragOffset(@NonNull V child) {
        return child.getHeight();
    }

    public int getMinDragOffset(@NonNull V child) {
        return -child.getHeight();
    }

    // Decides whether to take over the touch stream to drag the view.
    @Override
    public boolean o(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull MotionEvent motionEvent) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        // Action 2 is ACTION_MOVE. While a drag is armed, the stream is claimed only after the
        // finger moves more than touchSlop from lastTouchY; smaller moves only feed the tracker.
        if (motionEvent.getActionMasked() == 2 && this.isDragging) {
            int pointerId = this.activePointerId;
            if (pointerId == -1) {
                return false;
            }
            int pointerIndex = motionEvent.findPointerIndex(pointerId);
            if (pointerIndex == -1) {
                return false;
            }
            int y = (int) motionEvent.getY(pointerIndex);
            if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
                this.lastTouchY = y;
                return true;
            }
        }
        // Action 0 is ACTION_DOWN. It clears the followed pointer and arms a drag only if
        // canDragView agrees and the layout's B check passes for the down point.
        if (motionEvent.getActionMasked() == 0) {
            this.activePointerId = -1;
            int x = (int) motionEvent.getX();
            int downY = (int) motionEvent.getY();
            boolean canDrag = canDragView(child) && coordinatorLayout.B(child, x, downY);
            this.isDragging = canDrag;
            if (canDrag) {
                this.lastTouchY = downY;
                this.activePointerId = motionEvent.getPointerId(0);
                ensureVelocityTracker();
                OverScroller overScroller = this.scroller;
                // A down while a fling is still running stops it and claims the stream at once,
                // without recording the down for velocity.
                if (overScroller != null && !overScroller.isFinished()) {
                    this.scroller.abortAnimation();
                    return true;
                }
            }
        }
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
        }
        return false;
    }

    public void onFlingFinished(CoordinatorLayout coordinatorLayout, V child) {
    }

    // Drags the view on move and flings it on release.
    @Override
    public boolean H(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull MotionEvent motionEvent) {
        int actionIndex;
        int actionMasked = motionEvent.getActionMasked();
        boolean flung = false;
        // Action codes: 1 is ACTION_UP, 2 ACTION_MOVE, 3 ACTION_CANCEL and 6 ACTION_POINTER_UP.
        if (actionMasked != 1) {
            if (actionMasked == 2) {
                int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                int y = (int) motionEvent.getY(pointerIndex);
                int previousY = this.lastTouchY;
                // A finger moving down by 20 px gives dy -20, so scrollBy raises the offset by 20,
                // kept between -height and 0.
                int dy = previousY - y;
                this.lastTouchY = y;
                scrollBy(coordinatorLayout, child, dy, getMinDragOffset(child), 0);
            } else if (actionMasked != 3) {
                // When a finger lifts, the other of the first two fingers is followed: lifting
                // index 0 hands over to index 1, anything else to index 0. For non-negative Y,
                // adding 0.5 before the cast rounds to the nearest pixel.
                if (actionMasked == 6) {
                    if (motionEvent.getActionIndex() == 0) {
                        actionIndex = 1;
                    } else {
                        actionIndex = 0;
                    }
                    this.activePointerId = motionEvent.getPointerId(actionIndex);
                    this.lastTouchY = (int) (motionEvent.getY(actionIndex) + 0.5f);
                }
            } else {
                this.isDragging = false;
                this.activePointerId = -1;
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    this.velocityTracker = null;
                }
            }
        } else {
            VelocityTracker velocityTracker2 = this.velocityTracker;
            if (velocityTracker2 != null) {
                // The up event is added before velocity is computed so the last movement counts;
                // the 1000 ms unit gives pixels per second.
                velocityTracker2.addMovement(motionEvent);
                this.velocityTracker.computeCurrentVelocity(1000);
                float yVelocity = this.velocityTracker.getYVelocity(this.activePointerId);
                // flung makes this method return true even though isDragging is cleared below.
                fling(coordinatorLayout, child, -getMaxDragOffset(child), 0, yVelocity);
                flung = true;
            }
            this.isDragging = false;
            this.activePointerId = -1;
            VelocityTracker velocityTracker3 = this.velocityTracker;
            if (velocityTracker3 != null) {
                velocityTracker3.recycle();
                this.velocityTracker = null;
            }
        }
        // After up or cancel the tracker is already null, so only the remaining actions are
        // recorded here.
        VelocityTracker velocityTracker4 = this.velocityTracker;
        if (velocityTracker4 != null) {
            velocityTracker4.addMovement(motionEvent);
        }
        return this.isDragging || flung;
    }

    /**
     * With the whole int range as bounds, clampScroll skips this only when the offset is already
     * newOffset.
     */
    public int scrollTo(CoordinatorLayout coordinatorLayout, V child, int newOffset) {
        return clampScroll(coordinatorLayout, child, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
}
