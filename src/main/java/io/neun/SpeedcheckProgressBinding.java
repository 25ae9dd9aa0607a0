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

    @Nullable
    public static final IncludedLayouts INCLUDES;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        INCLUDES = new IncludedLayouts(22);
        INCLUDES.setIncludes(1, new String[] {"speedtest_progress_measurement", "speedtest_progress_measurement", "speedtest_progress_measurement"}, new int[] {17, 18, 19}, new int[] {LayoutIds.speedtest_progress_measurement, LayoutIds.speedtest_progress_measurement, LayoutIds.speedtest_progress_measurement});
        // These ids map to slots 16, 20 and 21. Together with the tagged views in slots 0 to 15
        // and the includes in slots 17 to 19, they fill all 22 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.includedLayout, 16);
        sViewsWithIds.put(ResourceIds.relativeContainer, 20);
        sViewsWithIds.put(ResourceIds.constraintContainer, 21);
    }
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final BindingBase measurementFirst;
    @NonNull
    public final ImageView imageFirst;
    @Nullable
    public final BindingBase measurementSecond;
    @NonNull
    public final ImageView imageSecond;
    @Nullable
    public final BindingBase measurementThird;
    @NonNull
    public final ImageView imageThird;
    @NonNull
    public final TextView resultText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView arrowLeft;
    @NonNull
    public final ImageView arrowRight;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final ImageView stopIcon;
    @Nullable
    public final View.OnClickListener clickListener;
    // Bits 0-26 mark a changed LiveData, bit 27 the fragment, bit 28 the view model, bit 29 a full rebind.
    public long dirtyFlags = -1L;
    /**
     * The mapBindings call fills 22 slots, which the constructor below casts to typed views.
     */
    public SpeedcheckProgressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, INCLUDES, sViewsWithIds));
    }
    public SpeedcheckProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 27 matches LiveData ids 0 to 26, which occupy bits 0 to 26 of the dirty flags. The
        // included view binding is null when slot 16 holds no view.
        super(bindingComponent, root, 27
            , (FrameLayout) bindings[6], (ProgressBar) bindings[8], (ConstraintLayout) bindings[21], (TextView) bindings[14]
            , (TextView) bindings[13], (RelativeLayout) bindings[20], (LinearLayout) bindings[2], (LinearLayout) bindings[1]
            , bindings[16] != null ? IncludedViewBinding.bind((View) bindings[16]) : null);
        // Each bound view's tag is cleared after the bindings array is built, leaving the tag free
        // for other uses.
        progressFrame.setTag(null);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        measurementFirst = (BindingBase) bindings[17];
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
        resultText = (TextView) bindings[15];
        resultText.setTag(null);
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
        // Source id 1 is the only one, and _internalCallbackOnclick ignores the id, so every click
        // routed here is treated as the close button.
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is assigned, not OR-ed, because bit 29 appears in every mask below, so a
                // full rebind already covers any pending single-field bits.
                dirtyFlags = 536870912L;
        }
        measurementFirst.invalidateAll();
        measurementSecond.invalidateAll();
        measurementThird.invalidateAll();
        requestRebind();
    }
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
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFlag0((androidx.lifecycle.LiveData<Float>) object, fieldId);
            case 1 :
                return onChangeViewModelFlag1((androidx.lifecycle.LiveData<Float>) object, fieldId);
            case 2 :
                return onChangeViewModelFlag2((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelFlag3((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelFlag4((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelFlag5((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelFlag6((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelFlag7((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelFlag8((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelFlag9((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 10 :
                return onChangeViewModelFlag10((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangeViewModelFlag11((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelFlag12((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeViewModelFlag13((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 14 :
                return onChangeViewModelFlag14((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 15 :
                return onChangeViewModelFlag15((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 16 :
                return onChangeViewModelFlag16((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 17 :
                return onChangeViewModelFlag17((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 18 :
                return onChangeViewModelFlag18((androidx.lifecycle.LiveData<Float>) object, fieldId);
            case 19 :
                return onChangeViewModelFlag19((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 20 :
                return onChangeViewModelFlag20((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 21 :
                return onChangeViewModelFlag21((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 22 :
                return onChangeViewModelFlag22((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 23 :
                return onChangeViewModelFlag23((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 24 :
                return onChangeViewModelFlag24((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 25 :
                return onChangeViewModelFlag25((androidx.lifecycle.LiveData<Integer>) object, fieldId);
            case 26 :
                return onChangeViewModelFlag26((androidx.lifecycle.LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelFlag0(androidx.lifecycle.LiveData<Float> ViewModelSpeedKmh, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag1(androidx.lifecycle.LiveData<Float> ViewModelSpeedKmhMax, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag2(androidx.lifecycle.LiveData<Boolean> ViewModelStopping, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag3(androidx.lifecycle.LiveData<Boolean> ViewModelShown, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag4(androidx.lifecycle.LiveData<Integer> ViewModelGaugeStep, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag5(androidx.lifecycle.LiveData<Boolean> ViewModelAnimating, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag6(androidx.lifecycle.LiveData<Integer> ViewModelTripTime, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag7(androidx.lifecycle.LiveData<Boolean> ViewModelRecording, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag8(androidx.lifecycle.LiveData<Boolean> ViewModelFlagged, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag9(androidx.lifecycle.LiveData<Integer> ViewModelScaleMax, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag10(androidx.lifecycle.LiveData<Boolean> ViewModelReversed, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag11(androidx.lifecycle.LiveData<Integer> ViewModelGaugeLimit, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag12(androidx.lifecycle.LiveData<Boolean> ViewModelReady, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag13(androidx.lifecycle.LiveData<Integer> ViewModelMaxSpeed, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x2000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag14(androidx.lifecycle.LiveData<String> ViewModelStatusText, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x4000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag15(androidx.lifecycle.LiveData<Integer> ViewModelTickCount, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x8000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag16(androidx.lifecycle.LiveData<Boolean> ViewModelRunning, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x10000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag17(androidx.lifecycle.LiveData<Boolean> ViewModelLocked, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x20000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag18(androidx.lifecycle.LiveData<Float> ViewModelGaugeScale, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x40000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag19(androidx.lifecycle.LiveData<Boolean> ViewModelEnabled, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x80000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag20(androidx.lifecycle.LiveData<Boolean> ViewModelMuted, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x100000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag21(androidx.lifecycle.LiveData<Integer> ViewModelColorResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x200000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag22(androidx.lifecycle.LiveData<Integer> ViewModelUnitResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x400000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag23(androidx.lifecycle.LiveData<Boolean> ViewModelPaused, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x800000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag24(androidx.lifecycle.LiveData<Boolean> ViewModelGpsFixed, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x1000000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag25(androidx.lifecycle.LiveData<Integer> ViewModelScaleRange, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x2000000L;
                }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelFlag26(androidx.lifecycle.LiveData<Integer> ViewModelUnitLabelResId, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                    dirtyFlags |= 0x4000000L;
                }
                return true;
        }
        return false;
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        measurementFirst.setLifecycleOwner(lifecycleOwner);
        measurementSecond.setLifecycleOwner(lifecycleOwner);
        measurementThird.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable SpeedometerViewModel ViewModel) {
        // The field is written before bit 28 is set, so the pass that sees bit 28 reads the new
        // view model.
        mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(BR.ViewModel);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable SpeedcheckFragment Fragment) {
        // The field is written before bit 27 is set, so the pass that sees bit 27 resolves strings
        // through the new fragment.
        mFragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(BR.Fragment);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // This local copy shadows the field. Bits 30 and up are set on it during this pass to
        // record which branch each Boolean took, so they never reach the field and cannot trigger
        // another rebind.
        long dirtyFlags;
        // The flags are read and cleared in one locked step. A LiveData change that arrives while
        // the views are being updated sets a fresh bit on the field and is handled on the next
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SpeedcheckFragment fragment = mFragment;
        SpeedometerViewModel viewModel = mViewModel;
        int tickCount;
        androidx.lifecycle.LiveData<Boolean> gpsFixedData;
        String unitLabelText;
        int mutedVisibility;
        int stoppingVisibility;
        int gaugeLimit;
        int lockedVisibility;
        int runningVisibility;
        int unitResId;
        int rotation;
        boolean animating;
        String maxSpeedText;
        int progressColor;
        String tripTimeText;
        boolean running;
        String speedKmhMaxText;
        String statusText;
        int pausedVisibility;
        int scaleMax;
        int readyVisibility;
        int notLockedVisibility;
        androidx.lifecycle.LiveData<Boolean> flaggedData;
        int recordingVisibility;
        String gaugeScaleText;
        String gaugeStepText;
        Boolean flagged;
        Boolean gpsFixed;
        int reversedVisibility;
        Boolean animatingValue;
        int scaleRange;

        // 0x3fffffff covers bits 0 to 29. With none of them set, nothing is read from the view
        // model, and every value below takes its zero or null default.
        if ((dirtyFlags & 0x3fffffffL) != 0L) {

            if ((dirtyFlags & 0x30000002L) != 0L) {
                // The mask is bits 29, 28 and 1, so a full rebind, a new view model or a change to
                // id 1 reformats the second value.
                androidx.lifecycle.LiveData<Float> speedKmhMaxData = viewModel != null ? viewModel.getDownloadSpeedData() : null;
                updateLiveDataRegistration(1, speedKmhMaxData);
                Float speedKmhMax = speedKmhMaxData != null ? speedKmhMaxData.getValue() : null;
                speedKmhMaxText = getRoot().getResources().getString(StringIds.valueFormat, speedKmhMax);
            } else {
                speedKmhMaxText = null;
            }

            long stoppingFlags = dirtyFlags & 0x30000004L;
            if (stoppingFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> stoppingData = viewModel != null ? viewModel.getStoppingData() : null;
                updateLiveDataRegistration(2, stoppingData);
                boolean stopping = safeUnboxBoolean(stoppingData != null ? stoppingData.getValue() : null);
                if (stoppingFlags != 0L) {
                    // This records the branch in bit 43 when stopping and bit 42 otherwise, on the
                    // local copy only.
                    dirtyFlags |= stopping ? 8796093022208L : 4398046511104L;
                }
                stoppingVisibility = stopping ? View.VISIBLE : View.GONE;
            } else {
                stoppingVisibility = 0;
            }

            if ((dirtyFlags & 0x38000010L) != 0L) {
                androidx.lifecycle.LiveData<Integer> gaugeStepData = viewModel != null ? viewModel.getUploadUnitResIdData() : null;
                updateLiveDataRegistration(4, gaugeStepData);
                int gaugeStep = safeUnboxInt(gaugeStepData != null ? gaugeStepData.getValue() : null);
                gaugeStepText = fragment != null ? fragment.getStringById(gaugeStep) : null;
            } else {
                gaugeStepText = null;
            }

            long animatingFlags = dirtyFlags & 0x30000121L;
            if (animatingFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> animatingData = viewModel != null ? viewModel.getAnimatingData() : null;
                updateLiveDataRegistration(5, animatingData);
                animatingValue = animatingData != null ? animatingData.getValue() : null;
                animating = safeUnboxBoolean(animatingValue);
                if (animatingFlags != 0L) {
                    if (animating) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
            } else {
                animatingValue = null;
                animating = false;
            }

            if ((dirtyFlags & 0x30000040L) != 0L) {
                androidx.lifecycle.LiveData<Integer> tripTimeData = viewModel != null ? viewModel.getPingData() : null;
                updateLiveDataRegistration(6, tripTimeData);
                Integer tripTime = tripTimeData != null ? tripTimeData.getValue() : null;
                tripTimeText = tripTime != null ? tripTime.toString() : null;
            } else {
                tripTimeText = null;
            }

            long recordingFlags = dirtyFlags & 0x30000080L;
            if (recordingFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> recordingData = viewModel != null ? viewModel.getRecordingData() : null;
                updateLiveDataRegistration(7, recordingData);
                boolean recording = safeUnboxBoolean(recordingData != null ? recordingData.getValue() : null);
                if (recordingFlags != 0L) {
                    // Bit 59 is set when recording and bit 58 otherwise.
                    dirtyFlags |= recording ? 576460752303423488L : 288230376151711744L;
                }
                recordingVisibility = recording ? View.VISIBLE : View.GONE;
            } else {
                recordingVisibility = 0;
            }

            if ((dirtyFlags & 0x30000100L) != 0L) {
                flaggedData = viewModel != null ? viewModel.getFlaggedData() : null;
                updateLiveDataRegistration(8, flaggedData);
                flagged = flaggedData != null ? flaggedData.getValue() : null;
            } else {
                flaggedData = null;
                flagged = null;
            }

            if ((dirtyFlags & 0x30000200L) != 0L) {
                androidx.lifecycle.LiveData<Integer> scaleMaxData = viewModel != null ? viewModel.getPingProgressData() : null;
                updateLiveDataRegistration(9, scaleMaxData);
                scaleMax = safeUnboxInt(scaleMaxData != null ? scaleMaxData.getValue() : null);
            } else {
                scaleMax = 0;
            }

            long reversedFlags = dirtyFlags & 0x30000400L;
            if (reversedFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> reversedData = viewModel != null ? viewModel.getReversedData() : null;
                updateLiveDataRegistration(10, reversedData);
                boolean reversed = safeUnboxBoolean(reversedData != null ? reversedData.getValue() : null);
                if (reversedFlags != 0L) {
                    // Bit 37 is set when reversed and bit 36 otherwise.
                    dirtyFlags |= reversed ? 137438953472L : 68719476736L;
                }
                reversedVisibility = reversed ? View.VISIBLE : View.GONE;
            } else {
                reversedVisibility = 0;
            }

            if ((dirtyFlags & 0x30000800L) != 0L) {
                androidx.lifecycle.LiveData<Integer> gaugeLimitData = viewModel != null ? viewModel.getGaugeLimitData() : null;
                updateLiveDataRegistration(11, gaugeLimitData);
                gaugeLimit = safeUnboxInt(gaugeLimitData != null ? gaugeLimitData.getValue() : null);
            } else {
                gaugeLimit = 0;
            }

            long readyFlags = dirtyFlags & 0x30001000L;
            if (readyFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> readyData = viewModel != null ? viewModel.getReadyData() : null;
                updateLiveDataRegistration(12, readyData);
                boolean ready = safeUnboxBoolean(readyData != null ? readyData.getValue() : null);
                if (readyFlags != 0L) {
                    // Bit 61 is set when ready and bit 60 otherwise.
                    dirtyFlags |= ready ? 2305843009213693952L : 1152921504606846976L;
                }
                readyVisibility = ready ? View.VISIBLE : View.GONE;
            } else {
                readyVisibility = 0;
            }

            // Bit 27 is included because the text is resolved through the fragment. Setting a new
            // fragment re-resolves it even when the LiveData is unchanged, and a null fragment
            // gives null text.
            if ((dirtyFlags & 0x38002000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> maxSpeedData = viewModel != null ? viewModel.getPingUnitResIdData() : null;
                updateLiveDataRegistration(13, maxSpeedData);
                int maxSpeed = safeUnboxInt(maxSpeedData != null ? maxSpeedData.getValue() : null);
                maxSpeedText = fragment != null ? fragment.getStringById(maxSpeed) : null;
            } else {
                maxSpeedText = null;
            }

            if ((dirtyFlags & 0x30004000L) != 0L) {
                androidx.lifecycle.LiveData<String> statusTextData = viewModel != null ? viewModel.getStatusTextData() : null;
                updateLiveDataRegistration(14, statusTextData);
                String status = statusTextData != null ? statusTextData.getValue() : null;
                statusText = statusLabel.getResources().getString(StringIds.statusPrefix) + status;
            } else {
                statusText = null;
            }

            if ((dirtyFlags & 0x30008000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> tickCountData = viewModel != null ? viewModel.getUploadProgressData() : null;
                updateLiveDataRegistration(15, tickCountData);
                tickCount = safeUnboxInt(tickCountData != null ? tickCountData.getValue() : null);
            } else {
                tickCount = 0;
            }

            // The mask covers bits 29, 28, 24, 16 and 3. Running is re-read when shown (3) or GPS
            // fixed (24) changes, because both visibilities are gated by running.
            if ((dirtyFlags & 0x31010008L) != 0L) {
                androidx.lifecycle.LiveData<Boolean> runningData = viewModel != null ? viewModel.getRunningData() : null;
                updateLiveDataRegistration(16, runningData);
                running = safeUnboxBoolean(runningData != null ? runningData.getValue() : null);
                if ((dirtyFlags & 0x30010000L) != 0L) {
                    // Bits 33 and 32 record running for the progress frame. Bits 49 and 48 below
                    // serve the GPS branch, and bits 53 and 52 the shown branch.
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
                runningVisibility = (dirtyFlags & 0x30010000L) != 0L && running ? View.INVISIBLE : View.VISIBLE;
            } else {
                running = false;
                runningVisibility = 0;
            }

            long lockedFlags = dirtyFlags & 0x30020000L;
            if (lockedFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> lockedData = viewModel != null ? viewModel.getLockedData() : null;
                updateLiveDataRegistration(17, lockedData);
                boolean locked = safeUnboxBoolean(lockedData != null ? lockedData.getValue() : null);
                if (lockedFlags != 0L) {
                    if (locked) {
                        // A locked value sets bits 45 and 55, and unlocked sets bits 44 and 54.
                        // The two arrows always take opposite visibilities.
                        dirtyFlags = dirtyFlags | 0x200000000000L | 36028797018963968L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x100000000000L | 18014398509481984L;
                    }
                }
                notLockedVisibility = locked ? View.GONE : View.VISIBLE;
                lockedVisibility = locked ? View.VISIBLE : View.GONE;
            } else {
                lockedVisibility = 0;
                notLockedVisibility = 0;
            }

            if ((dirtyFlags & 0x30040000L) != 0L) {
                androidx.lifecycle.LiveData<Float> gaugeScaleData = viewModel != null ? viewModel.getUploadSpeedData() : null;
                updateLiveDataRegistration(18, gaugeScaleData);
                Float gaugeScale = gaugeScaleData != null ? gaugeScaleData.getValue() : null;
                gaugeScaleText = getRoot().getResources().getString(StringIds.valueFormat, gaugeScale);
            } else {
                gaugeScaleText = null;
            }

            long enabledFlags = dirtyFlags & 0x30080000L;
            if (enabledFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> enabledData = viewModel != null ? viewModel.getEnabledData() : null;
                updateLiveDataRegistration(19, enabledData);
                boolean enabled = safeUnboxBoolean(enabledData != null ? enabledData.getValue() : null);
                if (enabledFlags != 0L) {
                    // Bit 39 is set when enabled and bit 38 otherwise. Enabled turns the progress
                    // bar by 180 degrees.
                    dirtyFlags |= enabled ? 549755813888L : 274877906944L;
                }
                // With enabled the bar is rotated to 180 degrees. Otherwise it is set back to 0.
                rotation = enabled ? 180 : 0;
            } else {
                rotation = 0;
            }

            long mutedFlags = dirtyFlags & 0x30100000L;
            if (mutedFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> mutedData = viewModel != null ? viewModel.getMutedData() : null;
                updateLiveDataRegistration(20, mutedData);
                boolean muted = safeUnboxBoolean(mutedData != null ? mutedData.getValue() : null);
                if (mutedFlags != 0L) {
                    // Bit 51 is set when muted and bit 50 otherwise. INVISIBLE keeps the inner
                    // layout's space in the layout, where GONE would not.
                    dirtyFlags |= muted ? 2251799813685248L : 1125899906842624L;
                }
                mutedVisibility = muted ? View.VISIBLE : View.INVISIBLE;
            } else {
                mutedVisibility = 0;
            }

            if ((dirtyFlags & 0x30200000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> colorResIdData = viewModel != null ? viewModel.getColorResIdData() : null;
                updateLiveDataRegistration(21, colorResIdData);
                int colorResId = safeUnboxInt(colorResIdData != null ? colorResIdData.getValue() : null);
                progressColor = getRoot().getContext().getColor(colorResId);
            } else {
                progressColor = 0;
            }

            if ((dirtyFlags & 0x30400000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> unitResIdData = viewModel != null ? viewModel.getUnitResIdData() : null;
                updateLiveDataRegistration(22, unitResIdData);
                unitResId = safeUnboxInt(unitResIdData != null ? unitResIdData.getValue() : null);
            } else {
                unitResId = 0;
            }

            long pausedFlags = dirtyFlags & 0x30800000L;
            if (pausedFlags != 0L) {
                androidx.lifecycle.LiveData<Boolean> pausedData = viewModel != null ? viewModel.getPausedData() : null;
                updateLiveDataRegistration(23, pausedData);
                boolean paused = safeUnboxBoolean(pausedData != null ? pausedData.getValue() : null);
                if (pausedFlags != 0L) {
                    // Bit 47 is set when paused and bit 46 otherwise.
                    dirtyFlags |= paused ? 140737488355328L : 70368744177664L;
                }
                pausedVisibility = paused ? View.VISIBLE : View.GONE;
            } else {
                pausedVisibility = 0;
            }

            if ((dirtyFlags & 0x31000000L) != 0L) {
                gpsFixedData = viewModel != null ? viewModel.getGpsFixedData() : null;
                updateLiveDataRegistration(24, gpsFixedData);
                gpsFixed = gpsFixedData != null ? gpsFixedData.getValue() : null;
            } else {
                gpsFixedData = null;
                gpsFixed = null;
            }

            if ((dirtyFlags & 0x32000000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> scaleRangeData = viewModel != null ? viewModel.getDownloadProgressData() : null;
                updateLiveDataRegistration(25, scaleRangeData);
                scaleRange = safeUnboxInt(scaleRangeData != null ? scaleRangeData.getValue() : null);
            } else {
                scaleRange = 0;
            }

            // The mask 0x3c000000 is bits 29, 28, 27 and 26, so either a fragment change or a
            // change to id 26 refreshes the second title.
            if ((dirtyFlags & 0x3c000000L) != 0L) {
                androidx.lifecycle.LiveData<Integer> unitLabelResIdData = viewModel != null ? viewModel.getUnitLabelResIdData() : null;
                updateLiveDataRegistration(26, unitLabelResIdData);
                int unitLabelResId = safeUnboxInt(unitLabelResIdData != null ? unitLabelResIdData.getValue() : null);
                unitLabelText = fragment != null ? fragment.getStringById(unitLabelResId) : null;
            } else {
                unitLabelText = null;
            }
        } else {
            unitLabelText = null;
            gaugeScaleText = null;
            gaugeStepText = null;
            maxSpeedText = null;
            tripTimeText = null;
            animatingValue = null;
            speedKmhMaxText = null;
            statusText = null;
            gpsFixed = null;
            flaggedData = null;
            flagged = null;
            gpsFixedData = null;
            scaleMax = 0;
            reversedVisibility = 0;
            recordingVisibility = 0;
            runningVisibility = 0;
            scaleRange = 0;
            readyVisibility = 0;
            gaugeLimit = 0;
            lockedVisibility = 0;
            notLockedVisibility = 0;
            progressColor = 0;
            unitResId = 0;
            pausedVisibility = 0;
            tickCount = 0;
            animating = false;
            running = false;
            rotation = 0;
            mutedVisibility = 0;
            stoppingVisibility = 0;
        }

        boolean shown;
        if ((dirtyFlags & 0x20000000000000L) != 0L) {
            androidx.lifecycle.LiveData<Boolean> shownData = viewModel != null ? viewModel.getShownData() : null;
            updateLiveDataRegistration(3, shownData);
            shown = safeUnboxBoolean(shownData != null ? shownData.getValue() : null);
        } else {
            shown = false;
        }

        boolean active;
        if ((dirtyFlags & 0x40000000L) != 0L) {
            androidx.lifecycle.LiveData<Boolean> flaggedSource = viewModel != null ? viewModel.getFlaggedData() : flaggedData;
            updateLiveDataRegistration(8, flaggedSource);
            if (flaggedSource != null) {
                flagged = flaggedSource.getValue();
            }
            active = safeUnboxBoolean(flagged);
        } else {
            active = false;
        }

        boolean gpsFixedValue;
        if ((dirtyFlags & 0x2000000000000L) != 0L) {
            androidx.lifecycle.LiveData<Boolean> gpsFixedSource = viewModel != null ? viewModel.getGpsFixedData() : gpsFixedData;
            updateLiveDataRegistration(24, gpsFixedSource);
            if (gpsFixedSource != null) {
                gpsFixed = gpsFixedSource.getValue();
            }
            gpsFixedValue = safeUnboxBoolean(gpsFixed);
        } else {
            gpsFixedValue = false;
        }

        // The speed text uses the first format while animating or flagged.
        long activeFlags = dirtyFlags & 0x30000121L;
        // The mask is bits 0, 5 and 8, for speed, animating and flagged. The chosen format depends
        // on all three, so a change to any one of them re-decides it.
        if (activeFlags != 0L) {
            if (animating) {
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

        long gpsFlags = dirtyFlags & 0x31010000L;
        int gpsVisibility;
        if (gpsFlags != 0L) {
            // Not running overrides the GPS value, so the measurements layout shows only while
            // running and fixed.
            if (!running) {
                gpsFixedValue = false;
            }
            if (gpsFlags != 0L) {
                // Bit 57 is set when shown and fixed and bit 56 otherwise. INVISIBLE keeps the
                // measurements layout's space.
                dirtyFlags |= gpsFixedValue ? 144115188075855872L : 72057594037927936L;
            }
            gpsVisibility = gpsFixedValue ? View.VISIBLE : View.INVISIBLE;
        } else {
            gpsVisibility = 0;
        }

        long shownFlags = dirtyFlags & 0x30010008L;
        int shownVisibility;
        if (shownFlags != 0L) {
            // Not running overrides shown, so the result text, progress and speed label all hide
            // together unless running.
            if (!running) {
                shown = false;
            }
            if (shownFlags != 0L) {
                // Bit 41 is set when shown and bit 40 otherwise.
                dirtyFlags |= shown ? 2199023255552L : 1099511627776L;
            }
            shownVisibility = shown ? View.VISIBLE : View.INVISIBLE;
        } else {
            shownVisibility = 0;
        }

        String activeSpeedText;
        String inactiveSpeedText;
        if ((dirtyFlags & 0xc00000000L) != 0L) {
            androidx.lifecycle.LiveData<Float> speedKmhData = viewModel != null ? viewModel.getGaugeValueData() : null;
            updateLiveDataRegistration(0, speedKmhData);
            Float speedKmh = speedKmhData != null ? speedKmhData.getValue() : null;
            activeSpeedText = (dirtyFlags & 0x800000000L) != 0L ? speedLabel.getResources().getString(StringIds.valueFormat, speedKmh) : null;
            inactiveSpeedText = (dirtyFlags & 0x400000000L) != 0L ? speedLabel.getResources().getString(StringIds.inactiveValueFormat, speedKmh) : null;
        } else {
            activeSpeedText = null;
            inactiveSpeedText = null;
        }
        long speedTextFlags = dirtyFlags & 0x30000121L;
        String speedText = speedTextFlags != 0L ? (active ? activeSpeedText : inactiveSpeedText) : null;

        if ((dirtyFlags & 0x30010000L) != 0L) {
            progressFrame.setVisibility(runningVisibility);
        }
        if ((dirtyFlags & 0x30000040L) != 0L) {
            measurementFirst.setTitle(tripTimeText);
        }
        if ((dirtyFlags & 0x38002000L) != 0L) {
            measurementFirst.setSubtitle(maxSpeedText);
        }
        if ((dirtyFlags & 0x30000200L) != 0L) {
            measurementFirst.setProgress(scaleMax);
        }
        // Bit 29 is set only by invalidateAll, so the icons, colours and close listener are
        // applied once per full rebind. A new view model or fragment does not reapply them.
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
            // A Boolean result may be null here, and it is passed to setActive as it is.
            measurementFirst.setVisible(gpsFixed);
        }
        if ((dirtyFlags & 0x30000080L) != 0L) {
            imageFirst.setVisibility(recordingVisibility);
        }
        if ((dirtyFlags & 0x30000002L) != 0L) {
            measurementSecond.setTitle(speedKmhMaxText);
        }
        if ((dirtyFlags & 0x3c000000L) != 0L) {
            measurementSecond.setSubtitle(unitLabelText);
        }
        if ((dirtyFlags & 0x32000000L) != 0L) {
            measurementSecond.setProgress(scaleRange);
        }
        if ((dirtyFlags & 0x30000020L) != 0L) {
            measurementSecond.setVisible(animatingValue);
        }
        if ((dirtyFlags & 0x30000400L) != 0L) {
            imageSecond.setVisibility(reversedVisibility);
        }
        if ((dirtyFlags & 0x30040000L) != 0L) {
            measurementThird.setTitle(gaugeScaleText);
        }
        if ((dirtyFlags & 0x38000010L) != 0L) {
            measurementThird.setSubtitle(gaugeStepText);
        }
        if ((dirtyFlags & 0x30008000L) != 0L) {
            measurementThird.setProgress(tickCount);
        }
        if ((dirtyFlags & 0x30000100L) != 0L) {
            measurementThird.setVisible(flagged);
        }
        if ((dirtyFlags & 0x30800000L) != 0L) {
            imageThird.setVisibility(pausedVisibility);
        }
        if ((dirtyFlags & 0x30400000L) != 0L) {
            resultText.setText(unitResId);
        }
        if ((dirtyFlags & 0x30010008L) != 0L) {
            resultText.setVisibility(shownVisibility);
            measurementProgress.setVisibility(shownVisibility);
            speedLabel.setVisibility(shownVisibility);
        }
        // setRotation exists from API 11, so older builds keep the progress bar unrotated.
        if ((dirtyFlags & 0x30080000L) != 0L && getBuildSdkInt() >= 11) {
            progressBar.setRotation(rotation);
        }
        if ((dirtyFlags & 0x30020000L) != 0L) {
            arrowLeft.setVisibility(notLockedVisibility);
            arrowRight.setVisibility(lockedVisibility);
        }
        if ((dirtyFlags & 0x30000004L) != 0L) {
            stopIcon.setVisibility(stoppingVisibility);
        }
        if ((dirtyFlags & 0x30000800L) != 0L) {
            measurementProgress.setProgress(gaugeLimit);
        }
        // setProgressTintList exists from API 21, so older builds keep the default tint.
        if ((dirtyFlags & 0x30200000L) != 0L && getBuildSdkInt() >= 21) {
            measurementProgress.setProgressTintList(android.content.res.ColorStateList.valueOf(progressColor));
        }
        if ((dirtyFlags & 0x30004000L) != 0L) {
            TextViewUtils.setTextIfChanged(statusLabel, statusText);
        }
        if ((dirtyFlags & 0x30001000L) != 0L) {
            statusLabel.setVisibility(readyVisibility);
        }
        if (speedTextFlags != 0L) {
            TextViewUtils.setTextIfChanged(speedLabel, speedText);
        }
        if ((dirtyFlags & 0x30100000L) != 0L) {
            innerLayout.setVisibility(mutedVisibility);
        }
        if ((dirtyFlags & 0x31010000L) != 0L) {
            measurementsLayout.setVisibility(gpsVisibility);
        }
        // The child bindings run after this class has pushed values into them, so those values are
        // applied within the same pass.
        executeBindingsOn(measurementFirst);
        executeBindingsOn(measurementSecond);
        executeBindingsOn(measurementThird);
    }

    @Override
    public final void _internalCallbackOnclick(int sourceId , android.view.View callbackArg_0) {
        SpeedcheckFragment fragment = mFragment;

        // A click with no fragment set does nothing.
        boolean fragmentNotNull = (fragment) != (null);
        if (fragmentNotNull) {
            fragment.checkConnectionAndNavigate();
        }
    }
}
