package io.neun;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;

/**
 * Binds the speed result views to a SpeedViewModel and three strings. Changes are recorded in
 * dirtyFlags and applied in executeBindings.
 */
public class SpeedResultBinding extends BaseDataBinding {
    @NonNull
    public final TextView averageText;
    @NonNull
    public final TextView ratingText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView maxText;
    @NonNull
    public final TextView minText;
    @NonNull
    public final TextView sampleText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView countryText;
    // Bits 0-2: LiveData-Werte, 3-6: gesetzte Variablen, 7: alles neu binden.
    public long dirtyFlags;
    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray viewIdToIndex;

    /**
     * fieldId is the LiveData slot given to updateLiveDataRegistration: 0 is speed, 1 is sample, 2
     * is latency.
     */
    @Override
    public boolean onFieldChange(int fieldId, @Nullable Object objectValue, int flag) {
        switch(fieldId) {
            case 0:
                return this.onSpeedChanged((androidx.lifecycle.LiveData)objectValue, flag);
            case 1:
                return this.onSampleChanged((androidx.lifecycle.LiveData)objectValue, flag);
            case 2:
                return this.onLatencyChanged((androidx.lifecycle.LiveData)objectValue, flag);
            default:
                return false;
        }
    }

    /**
     * Maps 16 views. Indexes 11 to 15 are found through viewIdToIndex.
     */
    public SpeedResultBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        this(component, view, mapBindings(component, view, 16, sIncludes, viewIdToIndex));
    }

    public SpeedResultBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Views 11 to 15 go to the base class, and indexes 0 to 10 go to the fields below.
        super(component, view, 3, (AppCompatButton) bindings[14], (AppCompatButton) bindings[15], (LinearLayout) bindings[13], (RelativeLayout) bindings[11], (RelativeLayout) bindings[12]);
        // invalidateAll at the end overwrites this, leaving only bit 7 set.
        this.dirtyFlags = -1L;
        this.averageText = (TextView) bindings[1];
        this.ratingText = (TextView) bindings[10];
        this.labelText = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.nameText = (TextView) bindings[4];
        this.nameText.setTag(null);
        this.averageText.setTag(null);
        this.ratingText.setTag(null);
        this.labelText.setTag(null);
        this.maxText = (TextView) bindings[5];
        this.maxText.setTag(null);
        this.minText = (TextView) bindings[6];
        this.minText.setTag(null);
        this.sampleText = (TextView) bindings[7];
        this.sampleText.setTag(null);
        this.countText = (TextView) bindings[8];
        this.countText.setTag(null);
        this.countryText = (TextView) bindings[9];
        this.countryText.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    /**
     * Each setter sets its bit under the lock before requesting a rebind: 0x20 view model, 0x40
     * carrier, 0x10 signal label, 8 provider.
     */
    @Override
    public void setViewModel(@Nullable SpeedViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 0x20L;
        }

        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setCarrier(@Nullable String carrier) {
        this.carrier = carrier;
        synchronized(this) {
            this.dirtyFlags |= 0x40L;
        }

        this.notifyPropertyChanged(BR.carrier);
        super.requestRebind();
    }

    @Override
    public void setSignalLabel(@Nullable String signalLabel) {
        this.signalLabel = signalLabel;
        synchronized(this) {
            this.dirtyFlags |= 0x10L;
        }

        this.notifyPropertyChanged(BR.signalLabel);
        super.requestRebind();
    }

    @Override
    public void setProvider(@Nullable String provider) {
        this.provider = provider;
        synchronized(this) {
            this.dirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(BR.provider);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets bit 7 alone. Every mask tested in executeBindings includes 0x80, so all views
            // are rebound.
            this.dirtyFlags = 128L;
        }

        super.requestRebind();
    }

    /**
     * True while any change bit is set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            long flags = this.dirtyFlags;
            boolean hasChangedFlags = true;
            if(flags != 0L) {
                return hasChangedFlags;
            }
            hasChangedFlags = false;
            return hasChangedFlags;
        }
    }

    /**
     * Only the rule BR._all marks the bit, and any other rule is reported as unhandled.
     * The sample and latency handlers follow the same rule.
     */
    public final boolean onSpeedChanged(androidx.lifecycle.LiveData<Float> liveData, int rule) {
        if(rule == BR._all) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
            }

        }
        else {
            return false;
        }
        return true;
    }


    public final boolean onSampleChanged(androidx.lifecycle.LiveData<LocationRecord> liveData, int rule) {
        if(rule == BR._all) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
            }

            return true;
        }
        return false;
    }

    public final boolean onLatencyChanged(androidx.lifecycle.LiveData<Float> liveData, int rule) {
        if(rule == BR._all) {
            synchronized(this) {
                this.dirtyFlags |= 4L;
            }

            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        String speedText;
        String downloadText;
        String uploadText;
        String averageValue;
        String ratingValue;
        String latencyRatioText;
        String latencyText;
        LocationRecord sample;
        long flags;
        // Reading and clearing the flags in one locked step means that changes made during binding
        // set new bits for the next pass instead of being lost.
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        String provider = this.provider;
        String label = this.signalLabel;
        SpeedViewModel viewModel = this.viewModel;
        String carrier = this.carrier;
        // 0xA7 covers bits 0, 1, 2, 5 and 7: the three LiveData values, the view model and a full
        // rebind.
        long viewModelFlags = flags & 0xA7L;
        if(viewModelFlags != 0L) {
            // 0xA1 means the speed LiveData, the view model or a full rebind changed. A new view
            // model also re-registers the observed LiveData.
            if((flags & 0xA1L) == 0L) {
                speedText = null;
            }
            else {
                // With no view model, null is passed to both the registration and the format.
                androidx.lifecycle.LiveData speed = viewModel == null ? null : viewModel.getDownloadValueLive();
                this.updateLiveDataRegistration(0, speed);
                Float speedValue = speed == null ? null : ((Float)speed.getValue());
                Object[] args = new Object[1];
                args[0] = speedValue;
                speedText = this.titleText.getResources().getString(Strings.floatValueFormat, args);
            }
            if((flags & 0xA2L) == 0L) {
                sample = null;
                downloadText = null;
                uploadText = null;
                averageValue = null;
                ratingValue = null;
                latencyRatioText = null;
            }
            else {
                androidx.lifecycle.LiveData sampleLiveData = viewModel == null ? null : viewModel.getMeasurementLive();
                this.updateLiveDataRegistration(1, sampleLiveData);
                sample = sampleLiveData == null ? null : ((LocationRecord)sampleLiveData.getValue());
                Float parameterFloat;
                Float sampleSpeed;
                Integer downspeed;
                Integer upload;
                Float latency;
                if(sample == null) {
                    parameterFloat = null;
                    sampleSpeed = null;
                    downspeed = null;
                    upload = null;
                    latency = null;
                }
                else {
                    sampleSpeed = sample.getDownloadStability();
                    parameterFloat = sample.getPing();
                    downspeed = sample.getDownloadedData();
                    upload = sample.getUploadedData();
                    latency = sample.getUploadStability();
                }
                float downspeedRate = safeUnboxFloat(sampleSpeed);
                String averageString = this.averageText.getResources().getString(Strings.averageFormat, parameterFloat);
                int downloadBytes = safeUnboxInt(downspeed);
                int uploadBytes = safeUnboxInt(upload);
                float latencyRate = safeUnboxFloat(latency);
                // Integer division by 1024 twice. For example, 5242880 becomes 5120 and then "5".
                // Any value under 1048576 shows "0".
                int downloadKb = downloadBytes / 1024;
                int uploadKb = uploadBytes / 1024;
                Object[] args = new Object[1];
                // Rates are scaled to percent, so 0.5 is formatted as 50.
                args[0] = downspeedRate * 100f;
                String ratingString = this.ratingText.getResources().getString(Strings.percentFormat, args);
                int downloadMb = downloadKb / 1024;
                int uploadMb = uploadKb / 1024;
                args = new Object[1];
                args[0] = latencyRate * 100f;
                String latencyString = this.minText.getResources().getString(Strings.percentFormat, args);
                String downloadStr = String.valueOf(downloadMb);
                uploadText = String.valueOf(uploadMb);
                downloadText = downloadStr;
                latencyRatioText = latencyString;
                ratingValue = ratingString;
                averageValue = averageString;
            }
            if((flags & 0xA4L) == 0L) {
                latencyText = null;
            }
            else {
                androidx.lifecycle.LiveData latencyLiveData = viewModel == null ? null : viewModel.getUploadValueLive();
                this.updateLiveDataRegistration(2, latencyLiveData);
                Float latencyValue = latencyLiveData == null ? null : ((Float)latencyLiveData.getValue());
                Object[] args = new Object[1];
                args[0] = latencyValue;
                latencyText = this.sampleText.getResources().getString(Strings.floatValueFormat, args);
            }
        }
        else {
            sample = null;
            speedText = null;
            downloadText = null;
            uploadText = null;
            averageValue = null;
            ratingValue = null;
            latencyRatioText = null;
            latencyText = null;
        }
        // Each plain value updates only on its own bit or a full rebind: 0xC0 carrier, 0x88
        // provider, 0x90 label.
        long carrierFlags = flags & 0xC0L;
        long providerFlags = flags & 0x88L;
        long labelFlags = flags & 0x90L;
        // A view's text is set only when its bits matched, so untouched views keep their current
        // text.
        if((flags & 0xA2L) != 0L) {
            TextViewUtils.setTextIfChanged(this.averageText, averageValue);
            TextViewUtils.setTextIfChanged(this.ratingText, ratingValue);
            // maxText receives the upload value, and countryText receives the download value.
            TextViewUtils.setTextIfChanged(this.maxText, uploadText);
            TextViewUtils.setTextIfChanged(this.minText, latencyRatioText);
            TextViewUtils.setTextIfChanged(this.countryText, downloadText);
        }
        if(labelFlags != 0L) {
            TextViewUtils.setTextIfChanged(this.labelText, label);
        }
        if((flags & 0xA1L) != 0L) {
            TextViewUtils.setTextIfChanged(this.titleText, speedText);
        }

        if(carrierFlags != 0L) {
            TextViewUtils.setTextIfChanged(this.nameText, carrier);
        }
        if((flags & 0xA4L) != 0L) {
            TextViewUtils.setTextIfChanged(this.sampleText, latencyText);
        }
        if(providerFlags != 0L) {
            TextViewUtils.setTextIfChanged(this.countText, provider);
        }

    }

    static {
        sIncludes = null;
        viewIdToIndex = new SparseIntArray();
        // IDs of the views at indexes 11 to 15. These must match the array casts passed to the
        // base constructor.
        viewIdToIndex.put(ViewIds.headerLayout, 11);
        viewIdToIndex.put(ViewIds.tabLayout, 12);
        viewIdToIndex.put(ViewIds.buttonLayout, 13);
        viewIdToIndex.put(ViewIds.backButton, 14);
        viewIdToIndex.put(ViewIds.closeButton, 15);
    }

}
