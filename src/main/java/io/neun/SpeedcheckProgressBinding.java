/*
 * Binds a speed-check progress screen's views to LiveData values from a SpeedometerViewModel and
 * to a SpeedcheckFragment, and sends the close button's click to that fragment. LiveData change
 * callbacks, setViewModel, setFragment and invalidateAll only set bits in dirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits, re-reads and re-registers just the
 * affected LiveData, and writes the views that depend on them. Three included measurement bindings
 * get their title, subtitle, progress, icon, tint and visibility from that pass and are then
 * executed; lifecycle owner, invalidation and pending state are passed down to them too. Values
 * that depend on other values, such as the speed text or visibilities gated by running, are
 * carried through the pass as extra high bits set only on its local copy of the flags.
 */
package io.neun;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import org.solvolor.sclibrary.ui.speedcheck.SpeedcheckFragment;

/**
 * This class binds SpeedometerViewModel LiveData and the fragment to the progress screen. Each
 * source has one dirty bit, and executeBindings touches only the views whose bits are set.
 */
public class SpeedcheckProgressBinding extends FragmentSpeedcheckBinding implements ClickHandler.Listener {

    /**
     * Describes the three layouts included under the view in slot 1; they fill binding slots 17,
     * 18 and 19, which become measurementFirst, measurementSecond and measurementThird.
     */
    @Nullable
    public static final IncludedLayouts INCLUDES;
    /**
     * Maps the resource ids of three views that carry no binding expression to slots 16, 20 and
     * 21, so mapBindings puts them in the same array as the bound views.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // 22 is the size of the bindings array, slots 0 to 21, that both constructors index into.
        INCLUDES = new IncludedLayouts(22);
        INCLUDES.setIncludes(1, new String[] {"speedtest_progress_measurement", "speedtest_progress_measurement", "speedtest_progress_measurement"}, new int[] {17, 18, 19}, new int[] {LayoutIds.speedtest_progress_measurement, LayoutIds.speedtest_progress_measurement, LayoutIds.speedtest_progress_measurement});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.includedLayout, 16);
        sViewsWithIds.put(ResourceIds.relativeContainer, 20);
        sViewsWithIds.put(ResourceIds.constraintContainer, 21);
    }
    /**
     * Slot 0, the layout root; executeBindings writes no value to it.
     */
    @NonNull
    public final LinearLayout rootLayout;
    /**
     * executeBindings fills this binding from the ping values: ping text as title, ping unit as
     * subtitle, ping progress and ping shown.
     */
    @Nullable
    public final BindingBase measurementFirst;
    /**
     * Visible only while the ping-running value is true, GONE otherwise.
     */
    @NonNull
    public final ImageView imageFirst;
    /**
     * executeBindings fills this binding from the download speed, download unit, download progress
     * and download shown values.
     */
    @Nullable
    public final BindingBase measurementSecond;
    /**
     * Visible only while the download-running value is true, GONE otherwise.
     */
    @NonNull
    public final ImageView imageSecond;
    /**
     * executeBindings fills this binding from the upload speed, upload unit, upload progress and
     * upload shown values.
     */
    @Nullable
    public final BindingBase measurementThird;
    /**
     * Visible only while the upload-running value is true, GONE otherwise.
     */
    @NonNull
    public final ImageView imageThird;
    /**
     * Its text is a string resource id taken from the unit LiveData; its visibility is shared with
     * measurementProgress and speedLabel.
     */
    @NonNull
    public final TextView unitText;
    /**
     * Only its rotation is bound, 0 or 180 degrees from the progress-bar-flipped value.
     */
    @NonNull
    public final ProgressBar progressBar;
    /**
     * Takes the down-arrow visibility, the opposite of arrowRight.
     */
    @NonNull
    public final ImageView arrowLeft;
    @NonNull
    public final ImageView arrowRight;
    /**
     * Gets clickListener once, on a full rebind.
     */
    @NonNull
    public final ImageButton closeButton;
    /**
     * Visible only while the router-speed-running value is true, GONE otherwise.
     */
    @NonNull
    public final ImageView stopIcon;
    /**
     * A ClickHandler that calls back into _internalCallbackOnclick with source id 1.
     */
    @Nullable
    public final View.OnClickListener clickListener;
    // Bits 0-26 mark a changed LiveData, bit 27 the fragment, bit 28 the view model, bit 29 a full rebind.
    public long dirtyFlags = -1L;
    /**
     * mapBindings walks the root view tree and fills a 22-slot array, using INCLUDES for the three
     * included layouts and sViewsWithIds for the id-only views, then hands it to the array
     * constructor.
     */
    public SpeedcheckProgressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, INCLUDES, sViewsWithIds));
    }
    /**
     * The base constructor gets slots 6, 8, 21, 14, 13, 20, 2 and 1, plus an IncludedViewBinding
     * for slot 16 that is built only when that view is present and is null otherwise. The 27
     * equals the number of local field ids, 0 to 26, that onFieldChange dispatches.
     */
    public SpeedcheckProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 27
            , (FrameLayout) bindings[6], (ProgressBar) bindings[8], (ConstraintLayout) bindings[21], (TextView) bindings[14]
            , (TextView) bindings[13], (RelativeLayout) bindings[20], (LinearLayout) bindings[2], (LinearLayout) bindings[1]
            , bindings[16] != null ? IncludedViewBinding.bind((View) bindings[16]) : null);
        // Each bound view has its tag set to null once it has been mapped into its field.
        progressFrame.setTag(null);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        measurementFirst = (BindingBase) bindings[17];
        // Each included binding is registered as contained in this one, in addition to the
        // explicit calls made to it in invalidateAll, hasPendingBindings, setLifecycleOwner and
        // executeBindings.
        setContainedBinding(measurementFirst);
        imageFirst = (ImageView) bindings[10];
        imageFirst.setTag(null);
        measurementSecond = (BindingBase) bindings[18];
        setContainedBinding(measurementSecond);
        imageSecond = (ImageView) bindings[11];
        imageSecond.setTag(null);
        measurementThird = (BindingBase) bindings[19];
        setContainedBinding(measurementThird);
        imageThird = (ImageView) bindings[12];
        imageThird.setTag(null);
        unitText = (TextView) bindings[15];
        unitText.setTag(null);
        progressBar = (ProgressBar) bindings[3];
        progressBar.setTag(null);
        arrowLeft = (ImageView) bindings[4];
        arrowLeft.setTag(null);
        arrowRight = (ImageView) bindings[5];
        arrowRight.setTag(null);
        closeButton = (ImageButton) bindings[7];
        closeButton.setTag(null);
        stopIcon = (ImageView) bindings[9];
        stopIcon.setTag(null);
        measurementProgress.setTag(null);
        statusLabel.setTag(null);
        speedLabel.setTag(null);
        innerLayout.setTag(null);
        measurementsLayout.setTag(null);
        setRootTag(root);
        // The 1 comes back as sourceId on a click; _internalCallbackOnclick does not look at it
        // because the close button is the only click source.
        clickListener = new ClickHandler(this, 1);
        // Replaces the initial -1 with bit 29 alone, so the first pass runs the one-time setup and
        // computes every value.
        invalidateAll();
    }
    /**
     * Plain assignment drops any pending bits, which loses nothing: bit 29 is part of every view
     * mask in executeBindings, directly or through the bits derived from it, so every view is
     * written on the next pass. The included bindings are invalidated before the rebind is
     * requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 536870912L;
        }
        measurementFirst.invalidateAll();
        measurementSecond.invalidateAll();
        measurementThird.invalidateAll();
        requestRebind();
    }
    /**
     * Returns true if this binding has any dirty bit or any of the three included bindings reports
     * pending work; the lock covers only the read of dirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (measurementFirst.hasPendingBindings()) {
            return true;
        }
        if (measurementSecond.hasPendingBindings()) {
            return true;
        }
        if (measurementThird.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * localFieldId is the slot that executeBindings passed to updateLiveDataRegistration for that
     * LiveData, 0 to 26, and selects the handler and the cast; any other id marks nothing and
     * returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentValue((androidx.lifecycle.LiveData<Float>) object, fieldId);
            case 1 :
                return onChangeViewModelDownloadSpeed((androidx.lifecycle.LiveData<Float>) object, fieldId);
            case 2 :
                return onChangeViewModelRouterSpeedRunning((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelShown((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelUploadUnitResId((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelDownloadShown((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelPing((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelPingRunning((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelUploadShown((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelPingProgress((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 10 :
                return onChangeViewModelDownloadRunning((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangeViewModelCurrentProgress((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelStatusShown((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeViewModelPingUnitResId((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 14 :
                return onChangeViewModelStatusText((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 15 :
                return onChangeViewModelUploadProgress((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 16 :
                return onChangeViewModelRunning((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 17 :
                return onChangeViewModelUpArrowShown((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 18 :
                return onChangeViewModelUploadSpeed((androidx.lifecycle.LiveData<Float>) object, fieldId);
            case 19 :
                return onChangeViewModelProgressBarFlipped((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 20 :
                return onChangeViewModelMeasuring((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 21 :
                return onChangeViewModelProgressColorResId((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 22 :
                return onChangeViewModelUnitResId((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 23 :
                return onChangeViewModelUploadRunning((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 24 :
                return onChangeViewModelPingShown((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 25 :
                return onChangeViewModelDownloadProgress((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 26 :
                return onChangeViewModelDownloadUnitResId((androidx.lifecycle.LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below follows one rule: on BR._all it ORs in 1 shifted left by its own field
     * id and returns true so a rebind follows, and any other fieldId is ignored with false. Bit 0
     * reaches speedLabel only indirectly: it is in the speed-text mask, which sets bit 34 or 35,
     * and those bits cause the current value to be read.
     */
    public final boolean onChangeViewModelCurrentValue(androidx.lifecycle.LiveData<Float> ViewModelCurrentValue, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 1 rebuilds only measurementSecond's title from the download speed.
     */
    public final boolean onChangeViewModelDownloadSpeed(androidx.lifecycle.LiveData<Float> ViewModelDownloadSpeed, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 2 updates only stopIcon's visibility.
     */
    public final boolean onChangeViewModelRouterSpeedRunning(androidx.lifecycle.LiveData<Boolean> ViewModelRouterSpeedRunning, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 3 causes running to be re-read, and when running is true also shown, for the
     * visibilities of unitText, measurementProgress and speedLabel; it does not touch the
     * measurements layout.
     */
    public final boolean onChangeViewModelShown(androidx.lifecycle.LiveData<Boolean> ViewModelShown, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 4 re-resolves measurementThird's subtitle through the fragment.
     */
    public final boolean onChangeViewModelUploadUnitResId(androidx.lifecycle.LiveData<Integer> ViewModelUploadUnitResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 5 updates measurementSecond's visibility and causes the speed-text format to be chosen
     * again.
     */
    public final boolean onChangeViewModelDownloadShown(androidx.lifecycle.LiveData<Boolean> ViewModelDownloadShown, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 6 rebuilds only measurementFirst's title.
     */
    public final boolean onChangeViewModelPing(androidx.lifecycle.LiveData<Integer> ViewModelPing, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 7 updates only imageFirst's visibility.
     */
    public final boolean onChangeViewModelPingRunning(androidx.lifecycle.LiveData<Boolean> ViewModelPingRunning, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 8 updates measurementThird's visibility and, like bit 5, causes the speed-text format to
     * be chosen again.
     */
    public final boolean onChangeViewModelUploadShown(androidx.lifecycle.LiveData<Boolean> ViewModelUploadShown, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 9 updates only measurementFirst's progress.
     */
    public final boolean onChangeViewModelPingProgress(androidx.lifecycle.LiveData<Integer> ViewModelPingProgress, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 10 updates only imageSecond's visibility.
     */
    public final boolean onChangeViewModelDownloadRunning(androidx.lifecycle.LiveData<Boolean> ViewModelDownloadRunning, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 11 updates only measurementProgress's progress.
     */
    public final boolean onChangeViewModelCurrentProgress(androidx.lifecycle.LiveData<Integer> ViewModelCurrentProgress, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 12 updates only statusLabel's visibility.
     */
    public final boolean onChangeViewModelStatusShown(androidx.lifecycle.LiveData<Boolean> ViewModelStatusShown, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 13 re-resolves measurementFirst's subtitle through the fragment.
     */
    public final boolean onChangeViewModelPingUnitResId(androidx.lifecycle.LiveData<Integer> ViewModelPingUnitResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x2000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 14 rebuilds only statusLabel's text.
     */
    public final boolean onChangeViewModelStatusText(androidx.lifecycle.LiveData<String> ViewModelStatusText, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x4000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 15 updates only measurementThird's progress.
     */
    public final boolean onChangeViewModelUploadProgress(androidx.lifecycle.LiveData<Integer> ViewModelUploadProgress, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x8000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 16 reaches the progress frame, the measurements layout and the three views gated by
     * shown, since all of them depend on running.
     */
    public final boolean onChangeViewModelRunning(androidx.lifecycle.LiveData<Boolean> ViewModelRunning, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x10000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 17 updates the visibility of both arrows together.
     */
    public final boolean onChangeViewModelUpArrowShown(androidx.lifecycle.LiveData<Boolean> ViewModelUpArrowShown, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x20000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 18 rebuilds only measurementThird's title.
     */
    public final boolean onChangeViewModelUploadSpeed(androidx.lifecycle.LiveData<Float> ViewModelUploadSpeed, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x40000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 19 updates only progressBar's rotation.
     */
    public final boolean onChangeViewModelProgressBarFlipped(androidx.lifecycle.LiveData<Boolean> ViewModelProgressBarFlipped, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x80000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 20 updates only innerLayout's visibility.
     */
    public final boolean onChangeViewModelMeasuring(androidx.lifecycle.LiveData<Boolean> ViewModelMeasuring, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x100000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 21 updates only measurementProgress's tint.
     */
    public final boolean onChangeViewModelProgressColorResId(androidx.lifecycle.LiveData<Integer> ViewModelProgressColorResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x200000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 22 updates only unitText's text.
     */
    public final boolean onChangeViewModelUnitResId(androidx.lifecycle.LiveData<Integer> ViewModelUnitResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x400000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 23 updates only imageThird's visibility.
     */
    public final boolean onChangeViewModelUploadRunning(androidx.lifecycle.LiveData<Boolean> ViewModelUploadRunning, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x800000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 24 updates measurementFirst's visibility and, together with running, the measurements
     * layout's visibility.
     */
    public final boolean onChangeViewModelPingShown(androidx.lifecycle.LiveData<Boolean> ViewModelPingShown, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x1000000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 25 updates only measurementSecond's progress.
     */
    public final boolean onChangeViewModelDownloadProgress(androidx.lifecycle.LiveData<Integer> ViewModelDownloadProgress, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x2000000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Bit 26 re-resolves measurementSecond's subtitle through the fragment.
     */
    public final boolean onChangeViewModelDownloadUnitResId(androidx.lifecycle.LiveData<Integer> ViewModelDownloadUnitResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x4000000L;
                }
                return true;
        }
        return false;
    }
    /**
     * The same owner goes to the three included bindings, so their own observations follow the
     * same lifecycle as this binding's.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        measurementFirst.setLifecycleOwner(lifecycleOwner);
        measurementSecond.setLifecycleOwner(lifecycleOwner);
        measurementThird.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Bit 28 is in every LiveData mask of executeBindings, so the next pass fetches every LiveData
     * from the new view model and registers it in its slot in place of the old one. With a null
     * view model every LiveData is null and the views get null or default values.
     */
    @Override
    public void setViewModel(@Nullable SpeedometerViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(BR.ViewModel);
        super.requestRebind();
    }
    /**
     * Bit 27 is in only three masks, those of the upload, ping and download unit texts, which are
     * resolved by fragment.getStringById; with a null fragment those subtitles become null. The
     * click callback reads mFragment when the click happens, so it needs no bit.
     */
    @Override
    public void setFragment(@Nullable SpeedcheckFragment Fragment) {
        mFragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(BR.Fragment);
        super.requestRebind();
    }

    /**
     * The field is copied and zeroed under the lock, so a change that arrives during the pass sets
     * new bits and leads to another pass. Bits 30 to 61 are added to the local copy only, each
     * recording which side of a boolean was taken, and are never written back to the field.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The fragment and view model are read once, and the whole pass works from these locals.
        SpeedcheckFragment fragment = mFragment;
        SpeedometerViewModel viewModel = mViewModel;
        int uploadProgress;
        androidx.lifecycle.LiveData<Boolean> pingShownData;
        String downloadUnitText;
        int measuringVisibility;
        int routerSpeedRunningVisibility;
        int currentProgress;
        int upArrowVisibility;
        int runningVisibility;
        int unitResId;
        int rotation;
        boolean downloadShown;
        String pingUnitText;
        int progressColor;
        String pingText;
        boolean running;
        String downloadSpeedText;
        String statusText;
        int uploadRunningVisibility;
        int pingProgress;
        int statusVisibility;
        int downArrowVisibility;
        androidx.lifecycle.LiveData<Boolean> uploadShownData;
        int pingRunningVisibility;
        String uploadSpeedText;
        String uploadUnitText;
        Boolean uploadShown;
        Boolean pingShown;
        int downloadRunningVisibility;
        Boolean downloadShownValue;
        int downloadProgress;

        // 0x3fffffff covers bits 0 to 29. When none of them is set, the else branch assigns
        // defaults and no view mask below matches, so only the included bindings are executed.
        if ((dirtyFlags & 0x3fffffffL) != 0L) {

            // Bits 1, 28 and 29: the download speed changed, a new view model was set, or a full
            // rebind is due. The Float, possibly null, is passed as a format argument to the
            // valueFormat string.
            if ((dirtyFlags & 0x30000002L) != 0L) {
                androidx.lifecycle.LiveData<Float> downloadSpeedData = viewModel != null ? viewModel.getDownloadSpeedData() : null;
                updateLiveDataRegistration(1, downloadSpeedData);
                Float downloadSpeed = downloadSpeedData != null ? downloadSpeedData.getValue() : null;
                downloadSpeedText = getRoot().getResources().getString(StringIds.valueFormat, downloadSpeed);
            } else {
                downloadSpeedText = null;
            }

            long routerSpeedRunningFlags = dirtyFlags & 0x30000004L;
            if (routerSpeedRunningFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> routerSpeedRunningData = viewModel != null ? viewModel.getRouterSpeedRunningData() : null;
                updateLiveDataRegistration(2, routerSpeedRunningData);
                boolean routerSpeedRunning = safeUnboxBoolean(routerSpeedRunningData != null ? routerSpeedRunningData.getValue() : null);
                if (routerSpeedRunningFlags != 0L) {
                    // This records the branch in bit 43 while the router speed is measured and bit 42 otherwise, on the
                    // local copy only.
                    dirtyFlags |= routerSpeedRunning ? 8796093022208L : 4398046511104L;
                }
                // VISIBLE only while the value is true; GONE takes the icon out of the layout
                // otherwise.
                routerSpeedRunningVisibility = routerSpeedRunning ? View.VISIBLE : View.GONE;
            } else {
                // This 0 is never applied, because stopIcon is written only under the same mask
                // that would have computed a real value.
                routerSpeedRunningVisibility = 0;
            }

            // The mask adds bit 27, so setting a fragment also re-resolves the upload unit; the
            // resource id becomes a string through the fragment, and a null fragment gives a null
            // subtitle.
            if ((dirtyFlags & 0x38000010L) != 0L) {
                androidx.lifecycle.LiveData<Integer> uploadUnitResIdData = viewModel != null ? viewModel.getUploadUnitResIdData() : null;
                updateLiveDataRegistration(4, uploadUnitResIdData);
                int uploadUnitResId = safeUnboxInt(uploadUnitResIdData != null ? uploadUnitResIdData.getValue() : null);
                uploadUnitText = fragment != null ? fragment.getStringById(uploadUnitResId) : null;
            } else {
                uploadUnitText = null;
            }

            // Download shown is also re-read when the current value (bit 0) or upload shown (bit
            // 8) changes, because the speed-text choice further down needs its value in the same
            // pass.
            long downloadShownFlags = dirtyFlags & 0x30000121L;
            if (downloadShownFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> downloadShownData = viewModel != null ? viewModel.getDownloadShownData() : null;
                updateLiveDataRegistration(5, downloadShownData);
                // The boxed value goes to measurementSecond.setVisible, and the unboxed one feeds
                // the speed-text choice.
                downloadShownValue = downloadShownData != null ? downloadShownData.getValue() : null;
                downloadShown = safeUnboxBoolean(downloadShownValue);
                if (downloadShownFlags != 0L) {
                    // Bit 31 marks shown and bit 30 not shown. Only bit 30 leads to reading upload
                    // shown further down, since a shown download already makes the speed text
                    // active.
                    if (downloadShown) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
            } else {
                downloadShownValue = null;
                downloadShown = false;
            }

            if ((dirtyFlags & 0x30000040L) != 0L) {
                androidx.lifecycle.LiveData<Integer> pingData = viewModel != null ? viewModel.getPingData() : null;
                updateLiveDataRegistration(6, pingData);
                Integer ping = pingData != null ? pingData.getValue() : null;
                // The integer is turned into the title with toString, so a null ping gives a null
                // title.
                pingText = ping != null ? ping.toString() : null;
            } else {
                pingText = null;
            }

            long pingRunningFlags = dirtyFlags & 0x30000080L;
            if (pingRunningFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> pingRunningData = viewModel != null ? viewModel.getPingRunningData() : null;
                updateLiveDataRegistration(7, pingRunningData);
                boolean pingRunning = safeUnboxBoolean(pingRunningData != null ? pingRunningData.getValue() : null);
                if (pingRunningFlags != 0L) {
                    // Bit 59 is set while the ping runs and bit 58 otherwise.
                    dirtyFlags |= pingRunning ? 576460752303423488L : 288230376151711744L;
                }
                pingRunningVisibility = pingRunning ? View.VISIBLE : View.GONE;
            } else {
                pingRunningVisibility = 0;
            }

            if ((dirtyFlags & 0x30000100L) != 0L) {
                // The LiveData and its value are kept outside the branch so that the later
                // upload-shown check for the speed text can reuse them.
                uploadShownData = viewModel != null ? viewModel.getUploadShownData() : null;
                updateLiveDataRegistration(8, uploadShownData);
                uploadShown = uploadShownData != null ? uploadShownData.getValue() : null;
            } else {
                uploadShownData = null;
                uploadShown = null;
            }

            if ((dirtyFlags & 0x30000200L) != 0L) {
                androidx.lifecycle.LiveData<Integer> pingProgressData = viewModel != null ? viewModel.getPingProgressData() : null;
                updateLiveDataRegistration(9, pingProgressData);
                pingProgress = safeUnboxInt(pingProgressData != null ? pingProgressData.getValue() : null);
            } else {
                pingProgress = 0;
            }

            long downloadRunningFlags = dirtyFlags & 0x30000400L;
            if (downloadRunningFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> downloadRunningData = viewModel != null ? viewModel.getDownloadRunningData() : null;
                updateLiveDataRegistration(10, downloadRunningData);
                boolean downloadRunning = safeUnboxBoolean(downloadRunningData != null ? downloadRunningData.getValue() : null);
                if (downloadRunningFlags != 0L) {
                    // Bit 37 is set while the download runs and bit 36 otherwise.
                    dirtyFlags |= downloadRunning ? 137438953472L : 68719476736L;
                }
                downloadRunningVisibility = downloadRunning ? View.VISIBLE : View.GONE;
            } else {
                downloadRunningVisibility = 0;
            }

            if ((dirtyFlags & 0x30000800L) != 0L) {
                androidx.lifecycle.LiveData<Integer> currentProgressData = viewModel != null ? viewModel.getCurrentProgressData() : null;
                updateLiveDataRegistration(11, currentProgressData);
                currentProgress = safeUnboxInt(currentProgressData != null ? currentProgressData.getValue() : null);
            } else {
                currentProgress = 0;
            }

            long statusShownFlags = dirtyFlags & 0x30001000L;
            if (statusShownFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> statusShownData = viewModel != null ? viewModel.getStatusShownData() : null;
                updateLiveDataRegistration(12, statusShownData);
                boolean statusShown = safeUnboxBoolean(statusShownData != null ? statusShownData.getValue() : null);
                if (statusShownFlags != 0L) {
                    // Bit 61 is set when the status is shown and bit 60 otherwise.
                    dirtyFlags |= statusShown ? 2305843009213693952L : 1152921504606846976L;
                }
                statusVisibility = statusShown ? View.VISIBLE : View.GONE;
            } else {
                statusVisibility = 0;
            }

            if ((dirtyFlags & 0x38002000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> pingUnitResIdData = viewModel != null ? viewModel.getPingUnitResIdData() : null;
                updateLiveDataRegistration(13, pingUnitResIdData);
                int pingUnitResId = safeUnboxInt(pingUnitResIdData != null ? pingUnitResIdData.getValue() : null);
                pingUnitText = fragment != null ? fragment.getStringById(pingUnitResId) : null;
            } else {
                pingUnitText = null;
            }

            if ((dirtyFlags & 0x30004000L) != 0L) {
                androidx.lifecycle.LiveData<String> statusTextData = viewModel != null ? viewModel.getStatusTextData() : null;
                updateLiveDataRegistration(14, statusTextData);
                String status = statusTextData != null ? statusTextData.getValue() : null;
                // The status label text is the statusPrefix string followed by the status value,
                // joined by plain string concatenation.
                statusText = statusLabel.getResources().getString(StringIds.statusPrefix) + status;
            } else {
                statusText = null;
            }

            if ((dirtyFlags & 0x30008000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> uploadProgressData = viewModel != null ? viewModel.getUploadProgressData() : null;
                updateLiveDataRegistration(15, uploadProgressData);
                uploadProgress = safeUnboxInt(uploadProgressData != null ? uploadProgressData.getValue() : null);
            } else {
                uploadProgress = 0;
            }

            // The mask covers bits 29, 28, 24, 16 and 3. Running is re-read when shown (3) or ping
            // shown (24) changes, because both visibilities are gated by running.
            if ((dirtyFlags & 0x31010008L) != 0L) {
                androidx.lifecycle.LiveData<Boolean> runningData = viewModel != null ? viewModel.getRunningData() : null;
                updateLiveDataRegistration(16, runningData);
                running = safeUnboxBoolean(runningData != null ? runningData.getValue() : null);
                if ((dirtyFlags & 0x30010000L) != 0L) {
                    // Bits 33 and 32 record running for the progress frame. Bits 49 and 48 below
                    // serve the ping branch, and bits 53 and 52 the shown branch.
                    dirtyFlags |= running ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0x31010000L) != 0L) {
                    if (running) {
                        dirtyFlags |= 0x2000000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000000L;
                    }
                }
                if ((dirtyFlags & 0x30010008L) != 0L) {
                    if (running) {
                        dirtyFlags |= 0x20000000000000L;
                    } else {
                        dirtyFlags |= 0x10000000000000L;
                    }
                }
                // The progress frame is INVISIBLE while running and VISIBLE otherwise. The mask
                // test keeps running from counting when only shown or ping shown caused the read;
                // in that case the progress frame is not written anyway.
                runningVisibility = (dirtyFlags & 0x30010000L) != 0L && running ? View.INVISIBLE : View.VISIBLE;
            } else {
                running = false;
                runningVisibility = 0;
            }

            long upArrowShownFlags = dirtyFlags & 0x30020000L;
            if (upArrowShownFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> upArrowShownData = viewModel != null ? viewModel.getUpArrowShownData() : null;
                updateLiveDataRegistration(17, upArrowShownData);
                boolean upArrowShown = safeUnboxBoolean(upArrowShownData != null ? upArrowShownData.getValue() : null);
                if (upArrowShownFlags != 0L) {
                    if (upArrowShown) {
                        // Showing the up arrow sets bits 45 and 55, and the down arrow sets bits 44 and 54.
                        // The two arrows always take opposite visibilities.
                        dirtyFlags = dirtyFlags | 0x200000000000L | 36028797018963968L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x100000000000L | 18014398509481984L;
                    }
                }
                downArrowVisibility = upArrowShown ? View.GONE : View.VISIBLE;
                upArrowVisibility = upArrowShown ? View.VISIBLE : View.GONE;
            } else {
                upArrowVisibility = 0;
                downArrowVisibility = 0;
            }

            if ((dirtyFlags & 0x30040000L) != 0L) {
                androidx.lifecycle.LiveData<Float> uploadSpeedData = viewModel != null ? viewModel.getUploadSpeedData() : null;
                updateLiveDataRegistration(18, uploadSpeedData);
                Float uploadSpeed = uploadSpeedData != null ? uploadSpeedData.getValue() : null;
                // Uses the same valueFormat string as the download speed, for measurementThird's
                // title.
                uploadSpeedText = getRoot().getResources().getString(StringIds.valueFormat, uploadSpeed);
            } else {
                uploadSpeedText = null;
            }

            long progressBarFlippedFlags = dirtyFlags & 0x30080000L;
            if (progressBarFlippedFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> progressBarFlippedData = viewModel != null ? viewModel.getProgressBarFlippedData() : null;
                updateLiveDataRegistration(19, progressBarFlippedData);
                boolean progressBarFlipped = safeUnboxBoolean(progressBarFlippedData != null ? progressBarFlippedData.getValue() : null);
                if (progressBarFlippedFlags != 0L) {
                    // Bit 39 is set when flipped and bit 38 otherwise. Flipped turns the progress
                    // bar by 180 degrees.
                    dirtyFlags |= progressBarFlipped ? 549755813888L : 274877906944L;
                }
                // Flipped, the bar is rotated to 180 degrees. Otherwise it is set back to 0.
                rotation = progressBarFlipped ? 180 : 0;
            } else {
                rotation = 0;
            }

            long measuringFlags = dirtyFlags & 0x30100000L;
            if (measuringFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> measuringData = viewModel != null ? viewModel.getMeasuringData() : null;
                updateLiveDataRegistration(20, measuringData);
                boolean measuring = safeUnboxBoolean(measuringData != null ? measuringData.getValue() : null);
                if (measuringFlags != 0L) {
                    // Bit 51 is set while measuring and bit 50 otherwise. INVISIBLE keeps the inner
                    // layout's space in the layout, where GONE would not.
                    dirtyFlags |= measuring ? 2251799813685248L : 1125899906842624L;
                }
                measuringVisibility = measuring ? View.VISIBLE : View.INVISIBLE;
            } else {
                measuringVisibility = 0;
            }

            if ((dirtyFlags & 0x30200000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> progressColorResIdData = viewModel != null ? viewModel.getProgressColorResIdData() : null;
                updateLiveDataRegistration(21, progressColorResIdData);
                int progressColorResId = safeUnboxInt(progressColorResIdData != null ? progressColorResIdData.getValue() : null);
                // The color resource id is resolved through the root's context into a color int,
                // which becomes a single-color tint for measurementProgress.
                progressColor = getRoot().getContext().getColor(progressColorResId);
            } else {
                progressColor = 0;
            }

            if ((dirtyFlags & 0x30400000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> unitResIdData = viewModel != null ? viewModel.getUnitResIdData() : null;
                updateLiveDataRegistration(22, unitResIdData);
                // Kept as an int and passed to unitText.setText as a string resource id.
                unitResId = safeUnboxInt(unitResIdData != null ? unitResIdData.getValue() : null);
            } else {
                unitResId = 0;
            }

            long uploadRunningFlags = dirtyFlags & 0x30800000L;
            if (uploadRunningFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> uploadRunningData = viewModel != null ? viewModel.getUploadRunningData() : null;
                updateLiveDataRegistration(23, uploadRunningData);
                boolean uploadRunning = safeUnboxBoolean(uploadRunningData != null ? uploadRunningData.getValue() : null);
                if (uploadRunningFlags != 0L) {
                    // Bit 47 is set while the upload runs and bit 46 otherwise.
                    dirtyFlags |= uploadRunning ? 140737488355328L : 70368744177664L;
                }
                uploadRunningVisibility = uploadRunning ? View.VISIBLE : View.GONE;
            } else {
                uploadRunningVisibility = 0;
            }

            if ((dirtyFlags & 0x31000000L) != 0L) {
                pingShownData = viewModel != null ? viewModel.getPingShownData() : null;
                updateLiveDataRegistration(24, pingShownData);
                // The boxed value goes to measurementFirst.setVisible and is reused by the
                // measurements-layout check further down.
                pingShown = pingShownData != null ? pingShownData.getValue() : null;
            } else {
                pingShownData = null;
                pingShown = null;
            }

            if ((dirtyFlags & 0x32000000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> downloadProgressData = viewModel != null ? viewModel.getDownloadProgressData() : null;
                updateLiveDataRegistration(25, downloadProgressData);
                downloadProgress = safeUnboxInt(downloadProgressData != null ? downloadProgressData.getValue() : null);
            } else {
                downloadProgress = 0;
            }

            if ((dirtyFlags & 0x3c000000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> downloadUnitResIdData = viewModel != null ? viewModel.getDownloadUnitResIdData() : null;
                updateLiveDataRegistration(26, downloadUnitResIdData);
                int downloadUnitResId = safeUnboxInt(downloadUnitResIdData != null ? downloadUnitResIdData.getValue() : null);
                downloadUnitText = fragment != null ? fragment.getStringById(downloadUnitResId) : null;
            } else {
                downloadUnitText = null;
            }
        } else {
            // Defaults for a pass in which no bit from 0 to 29 is set. None of them reaches a
            // view, because every view update needs one of those bits or a bit derived from them.
            downloadUnitText = null;
            uploadSpeedText = null;
            uploadUnitText = null;
            pingUnitText = null;
            pingText = null;
            downloadShownValue = null;
            downloadSpeedText = null;
            statusText = null;
            pingShown = null;
            uploadShownData = null;
            uploadShown = null;
            pingShownData = null;
            pingProgress = 0;
            downloadRunningVisibility = 0;
            pingRunningVisibility = 0;
            runningVisibility = 0;
            downloadProgress = 0;
            statusVisibility = 0;
            currentProgress = 0;
            upArrowVisibility = 0;
            downArrowVisibility = 0;
            progressColor = 0;
            unitResId = 0;
            uploadRunningVisibility = 0;
            uploadProgress = 0;
            downloadShown = false;
            running = false;
            rotation = 0;
            measuringVisibility = 0;
            routerSpeedRunningVisibility = 0;
        }

        boolean shown;
        // Bit 53 is set only when running was read as true, so shown is read and registered only
        // while running. When running is false, shown stays false, which the override further down
        // would force in any case.
        if ((dirtyFlags & 0x20000000000000L) != 0L) {
            androidx.lifecycle.LiveData<Boolean> shownData = viewModel != null ? viewModel.getShownData() : null;
            updateLiveDataRegistration(3, shownData);
            shown = safeUnboxBoolean(shownData != null ? shownData.getValue() : null);
        } else {
            shown = false;
        }

        boolean active;
        // Bit 30 means download shown is false, so upload shown decides whether the speed text is
        // active. With a null view model the LiveData kept from the earlier read is used, and it
        // is null in that case as well.
        if ((dirtyFlags & 0x40000000L) != 0L) {
            androidx.lifecycle.LiveData<Boolean> uploadShownSource = viewModel != null ? viewModel.getUploadShownData() : uploadShownData;
            updateLiveDataRegistration(8, uploadShownSource);
            if (uploadShownSource != null) {
                uploadShown = uploadShownSource.getValue();
            }
            active = safeUnboxBoolean(uploadShown);
        } else {
            active = false;
        }

        boolean pingShownValue;
        // Bit 49 is set only when running was read as true, so ping shown is read here only then;
        // otherwise pingShownValue stays false.
        if ((dirtyFlags & 0x2000000000000L) != 0L) {
            androidx.lifecycle.LiveData<Boolean> pingShownSource = viewModel != null ? viewModel.getPingShownData() : pingShownData;
            updateLiveDataRegistration(24, pingShownSource);
            if (pingShownSource != null) {
                pingShown = pingShownSource.getValue();
            }
            pingShownValue = safeUnboxBoolean(pingShown);
        } else {
            pingShownValue = false;
        }

        // The speed text uses the first format while download or upload is shown.
        long activeFlags = dirtyFlags & 0x30000121L;
        // The mask is bits 0, 5 and 8, for value, download shown and upload shown. The chosen format depends
        // on all three, so a change to any one of them re-decides it.
        if (activeFlags != 0L) {
            // active ends up as download shown or upload shown. Worked cases: download true gives
            // active true and bit 35; download false with upload true also gives bit 35; both
            // false give active false and bit 34.
            if (downloadShown) {
                active = true;
            }
            if (activeFlags != 0L) {
                if (active) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
        } else {
            active = false;
        }

        long measurementsFlags = dirtyFlags & 0x31010000L;
        int measurementsVisibility;
        if (measurementsFlags != 0L) {
            // Not running overrides the ping shown value, so the measurements layout shows only while
            // running and the ping is shown.
            if (!running) {
                pingShownValue = false;
            }
            if (measurementsFlags != 0L) {
                // Bit 57 is set when running and the ping is shown and bit 56 otherwise. INVISIBLE keeps the
                // measurements layout's space.
                dirtyFlags |= pingShownValue ? 144115188075855872L : 72057594037927936L;
            }
            measurementsVisibility = pingShownValue ? View.VISIBLE : View.INVISIBLE;
        } else {
            measurementsVisibility = 0;
        }

        long shownFlags = dirtyFlags & 0x30010008L;
        int shownVisibility;
        if (shownFlags != 0L) {
            // Not running overrides shown, so the unit text, progress and speed label all hide
            // together unless running.
            if (!running) {
                shown = false;
            }
            if (shownFlags != 0L) {
                dirtyFlags |= shown ? 2199023255552L : 1099511627776L;
            }
            shownVisibility = shown ? View.VISIBLE : View.INVISIBLE;
        } else {
            shownVisibility = 0;
        }

        String activeSpeedText;
        String inactiveSpeedText;
        // Bits 34 and 35 come only from the choice above, so the current value is read only when
        // the speed text is rebuilt. Only the chosen format is built, and the other string stays
        // null.
        if ((dirtyFlags & 0xc00000000L) != 0L) {
            androidx.lifecycle.LiveData<Float> currentValueData = viewModel != null ? viewModel.getCurrentValueData() : null;
            updateLiveDataRegistration(0, currentValueData);
            Float currentValue = currentValueData != null ? currentValueData.getValue() : null;
            activeSpeedText = (dirtyFlags & 0x800000000L) != 0L ? speedLabel.getResources().getString(StringIds.valueFormat, currentValue) : null;
            inactiveSpeedText = (dirtyFlags & 0x400000000L) != 0L ? speedLabel.getResources().getString(StringIds.inactiveValueFormat, currentValue) : null;
        } else {
            activeSpeedText = null;
            inactiveSpeedText = null;
        }
        long speedTextFlags = dirtyFlags & 0x30000121L;
        // speedText takes activeSpeedText when active is true, which is exactly when bit 35 caused
        // it to be built, and inactiveSpeedText otherwise.
        String speedText = speedTextFlags != 0L ? (active ? activeSpeedText : inactiveSpeedText) : null;

        // Each view below is written only under the same mask that computed its value, so no view
        // gets a default meant for an untouched branch.
        if ((dirtyFlags & 0x30010000L) != 0L) {
            progressFrame.setVisibility(runningVisibility);
        }
        if ((dirtyFlags & 0x30000040L) != 0L) {
            measurementFirst.setTitle(pingText);
        }
        if ((dirtyFlags & 0x38002000L) != 0L) {
            measurementFirst.setSubtitle(pingUnitText);
        }
        if ((dirtyFlags & 0x30000200L) != 0L) {
            measurementFirst.setProgress(pingProgress);
        }
        // Bit 29 only: icons, tint colors and the click listener depend on no LiveData, so they
        // are set once per full rebind.
        if ((dirtyFlags & 0x20000000L) != 0L) {
            measurementFirst.setIconDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), DrawableIds.firstMeasurementIcon));
            measurementFirst.setTintColor(getColorFromResource(getRoot(), ColorIds.firstMeasurementColor));
            measurementSecond.setIconDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), DrawableIds.secondMeasurementIcon));
            measurementSecond.setTintColor(getColorFromResource(getRoot(), ColorIds.secondMeasurementColor));
            measurementThird.setIconDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), DrawableIds.thirdMeasurementIcon));
            measurementThird.setTintColor(getColorFromResource(getRoot(), ColorIds.thirdMeasurementColor));
            closeButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x31000000L) != 0L) {
            // A Boolean result may be null here, and it is passed to setVisible as it is.
            measurementFirst.setVisible(pingShown);
        }
        if ((dirtyFlags & 0x30000080L) != 0L) {
            imageFirst.setVisibility(pingRunningVisibility);
        }
        if ((dirtyFlags & 0x30000002L) != 0L) {
            measurementSecond.setTitle(downloadSpeedText);
        }
        if ((dirtyFlags & 0x3c000000L) != 0L) {
            measurementSecond.setSubtitle(downloadUnitText);
        }
        if ((dirtyFlags & 0x32000000L) != 0L) {
            measurementSecond.setProgress(downloadProgress);
        }
        if ((dirtyFlags & 0x30000020L) != 0L) {
            measurementSecond.setVisible(downloadShownValue);
        }
        if ((dirtyFlags & 0x30000400L) != 0L) {
            imageSecond.setVisibility(downloadRunningVisibility);
        }
        if ((dirtyFlags & 0x30040000L) != 0L) {
            measurementThird.setTitle(uploadSpeedText);
        }
        if ((dirtyFlags & 0x38000010L) != 0L) {
            measurementThird.setSubtitle(uploadUnitText);
        }
        if ((dirtyFlags & 0x30008000L) != 0L) {
            measurementThird.setProgress(uploadProgress);
        }
        if ((dirtyFlags & 0x30000100L) != 0L) {
            measurementThird.setVisible(uploadShown);
        }
        if ((dirtyFlags & 0x30800000L) != 0L) {
            imageThird.setVisibility(uploadRunningVisibility);
        }
        if ((dirtyFlags & 0x30400000L) != 0L) {
            unitText.setText(unitResId);
        }
        // One shownVisibility goes to unitText, measurementProgress and speedLabel, so the three
        // appear and hide together.
        if ((dirtyFlags & 0x30010008L) != 0L) {
            unitText.setVisibility(shownVisibility);
            measurementProgress.setVisibility(shownVisibility);
            speedLabel.setVisibility(shownVisibility);
        }
        // View.setRotation exists from API level 11, so the rotation is skipped on older builds.
        if ((dirtyFlags & 0x30080000L) != 0L && getBuildSdkInt() >= 11) {
            progressBar.setRotation(rotation);
        }
        if ((dirtyFlags & 0x30020000L) != 0L) {
            arrowLeft.setVisibility(downArrowVisibility);
            arrowRight.setVisibility(upArrowVisibility);
        }
        if ((dirtyFlags & 0x30000004L) != 0L) {
            stopIcon.setVisibility(routerSpeedRunningVisibility);
        }
        if ((dirtyFlags & 0x30000800L) != 0L) {
            measurementProgress.setProgress(currentProgress);
        }
        // setProgressTintList exists from API level 21, so the tint is skipped on older builds.
        if ((dirtyFlags & 0x30200000L) != 0L && getBuildSdkInt() >= 21) {
            measurementProgress.setProgressTintList(android.content.res.ColorStateList.valueOf(progressColor));
        }
        if ((dirtyFlags & 0x30004000L) != 0L) {
            TextViewUtils.setTextIfChanged(statusLabel, statusText);
        }
        if ((dirtyFlags & 0x30001000L) != 0L) {
            statusLabel.setVisibility(statusVisibility);
        }
        // speedTextFlags is the same mask that chose the format, so the label is written in every
        // pass that rebuilt its text.
        if (speedTextFlags != 0L) {
            TextViewUtils.setTextIfChanged(speedLabel, speedText);
        }
        if ((dirtyFlags & 0x30100000L) != 0L) {
            innerLayout.setVisibility(measuringVisibility);
        }
        // Shares the mask that computed measurementsVisibility from running and ping shown.
        if ((dirtyFlags & 0x31010000L) != 0L) {
            measurementsLayout.setVisibility(measurementsVisibility);
        }
        // The included bindings run after their setters above, so the values from this pass reach
        // their views in the same pass; they run even when no bit of this binding was set, so
        // their own pending changes are applied too.
        executeBindingsOn(measurementFirst);
        executeBindingsOn(measurementSecond);
        executeBindingsOn(measurementThird);
    }

    /**
     * Handles the close button's click. sourceId is not checked, and the fragment is read when the
     * click happens, so a click while no fragment is set does nothing.
     */
    @Override
    public final void _internalCallbackOnclick(int sourceId , android.view.View callbackArg_0) {
        SpeedcheckFragment fragment = mFragment;

        boolean fragmentNotNull = (fragment) != (null);
        if (fragmentNotNull) {
            fragment.checkConnectionAndNavigate();
        }
    }
}
