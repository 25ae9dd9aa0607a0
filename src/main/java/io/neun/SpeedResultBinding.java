/*
 * Shows a speed test's results in text views, fed by three LiveData values from a SpeedViewModel
 * (download value, measurement, upload value) and by three plain strings. Setters and LiveData
 * callbacks only mark bits in dirtyFlags under the object lock and request a rebind;
 * executeBindings later takes and clears those bits, recomputes just the affected texts and writes
 * them to the views. Bit 7, set by invalidateAll, belongs to every mask and so forces a full pass.
 */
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

public class SpeedResultBinding extends BaseDataBinding {
    @NonNull
    public final TextView pingText;
    @NonNull
    public final TextView downloadStabilityText;
    @NonNull
    public final TextView signalLabelText;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView downloadSpeedText;
    @NonNull
    public final TextView carrierText;
    @NonNull
    public final TextView uploadedDataText;
    @NonNull
    public final TextView uploadStabilityText;
    @NonNull
    public final TextView uploadSpeedText;
    @NonNull
    public final TextView providerText;
    @NonNull
    public final TextView downloadedDataText;
    // Bits 0-2: LiveData-Werte, 3-6: gesetzte Variablen, 7: alles neu binden.
    public long dirtyFlags;
    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray viewIdToIndex;

    /**
     * fieldId is the LiveData slot given to updateLiveDataRegistration: 0 is the download value, 1 is the measurement, 2
     * is the upload value.
     */
    @Override
    public boolean onFieldChange(int fieldId, @Nullable Object objectValue, int flag) {
        // A slot outside 0 to 2 returns false and marks nothing.
        switch(fieldId) {
            case 0:
                return this.onDownloadValueChanged((androidx.lifecycle.LiveData)objectValue, flag);
            case 1:
                return this.onMeasurementChanged((androidx.lifecycle.LiveData)objectValue, flag);
            case 2:
                return this.onUploadValueChanged((androidx.lifecycle.LiveData)objectValue, flag);
            default:
                return false;
        }
    }

    public SpeedResultBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        // mapBindings collects 16 views into the array read by the next constructor.
        this(component, view, mapBindings(component, view, 16, sIncludes, viewIdToIndex));
    }

    public SpeedResultBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slots 11 to 15 are the ones viewIdToIndex assigns by id: back and close buttons, the
        // button LinearLayout, and the header and tab RelativeLayouts.
        super(component, view, 3, (AppCompatButton) bindings[14], (AppCompatButton) bindings[15], (LinearLayout) bindings[13], (RelativeLayout) bindings[11], (RelativeLayout) bindings[12]);
        // All bits are set here; invalidateAll at the end narrows this to bit 7 alone, which still
        // makes the first pass recompute everything.
        this.dirtyFlags = -1L;
        this.pingText = (TextView) bindings[1];
        this.downloadStabilityText = (TextView) bindings[10];
        this.signalLabelText = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Each bound view's tag is cleared once the view is stored.
        this.rootLayout.setTag(null);
        this.downloadSpeedText = (TextView) bindings[3];
        this.downloadSpeedText.setTag(null);
        this.carrierText = (TextView) bindings[4];
        this.carrierText.setTag(null);
        this.pingText.setTag(null);
        this.downloadStabilityText.setTag(null);
        this.signalLabelText.setTag(null);
        this.uploadedDataText = (TextView) bindings[5];
        this.uploadedDataText.setTag(null);
        this.uploadStabilityText = (TextView) bindings[6];
        this.uploadStabilityText.setTag(null);
        this.uploadSpeedText = (TextView) bindings[7];
        this.uploadSpeedText.setTag(null);
        this.providerText = (TextView) bindings[8];
        this.providerText.setTag(null);
        this.downloadedDataText = (TextView) bindings[9];
        this.downloadedDataText.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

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
            this.dirtyFlags = 128L;
        }

        super.requestRebind();
    }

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
     * The measurement and upload value handlers follow the same rule.
     */
    public final boolean onDownloadValueChanged(androidx.lifecycle.LiveData<Float> liveData, int rule) {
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


    public final boolean onMeasurementChanged(androidx.lifecycle.LiveData<LocationRecord> liveData, int rule) {
        if(rule == BR._all) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
            }

            return true;
        }
        return false;
    }

    public final boolean onUploadValueChanged(androidx.lifecycle.LiveData<Float> liveData, int rule) {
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
        String downloadValueText;
        String downloadText;
        String uploadText;
        String pingValue;
        String downloadStabilityValue;
        String uploadStabilityValue;
        String uploadValueText;
        LocationRecord measurement;
        long flags;
        synchronized(this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        String provider = this.provider;
        String label = this.signalLabel;
        SpeedViewModel viewModel = this.viewModel;
        String carrier = this.carrier;
        // 0xA7 covers the three LiveData bits, the view model bit and bit 7; without any of them
        // all LiveData-derived texts stay null and are never written below.
        long viewModelFlags = flags & 0xA7L;
        if(viewModelFlags != 0L) {
            // 0xA1 means the download value LiveData, the view model or a full rebind changed. A new view
            // model also re-registers the observed LiveData.
            if((flags & 0xA1L) == 0L) {
                downloadValueText = null;
            }
            else {
                androidx.lifecycle.LiveData downloadValueLive = viewModel == null ? null : viewModel.getDownloadValueLive();
                // Slot 0 matches case 0 of onFieldChange, so this LiveData's changes arrive in
                // onDownloadValueChanged.
                this.updateLiveDataRegistration(0, downloadValueLive);
                // A missing model or LiveData formats a null Float.
                Float downloadValue = downloadValueLive == null ? null : ((Float)downloadValueLive.getValue());
                Object[] args = new Object[1];
                args[0] = downloadValue;
                downloadValueText = this.downloadSpeedText.getResources().getString(Strings.floatValueFormat, args);
            }
            // 0xA2: measurement LiveData, view model or full rebind.
            if((flags & 0xA2L) == 0L) {
                measurement = null;
                downloadText = null;
                uploadText = null;
                pingValue = null;
                downloadStabilityValue = null;
                uploadStabilityValue = null;
            }
            else {
                androidx.lifecycle.LiveData measurementLive = viewModel == null ? null : viewModel.getMeasurementLive();
                this.updateLiveDataRegistration(1, measurementLive);
                measurement = measurementLive == null ? null : ((LocationRecord)measurementLive.getValue());
                Float ping;
                Float downloadStability;
                Integer downloadedData;
                Integer uploadedData;
                Float uploadStability;
                // A null measurement leaves all five values null.
                if(measurement == null) {
                    ping = null;
                    downloadStability = null;
                    downloadedData = null;
                    uploadedData = null;
                    uploadStability = null;
                }
                else {
                    downloadStability = measurement.getDownloadStability();
                    ping = measurement.getPing();
                    downloadedData = measurement.getDownloadedData();
                    uploadedData = measurement.getUploadedData();
                    uploadStability = measurement.getUploadStability();
                }
                float downloadStabilityRate = safeUnboxFloat(downloadStability);
                // Ping is passed boxed and may be null; the other four values go through the
                // safeUnbox helpers first.
                String pingString = this.pingText.getResources().getString(Strings.averageFormat, ping);
                int downloadBytes = safeUnboxInt(downloadedData);
                int uploadBytes = safeUnboxInt(uploadedData);
                float uploadStabilityRate = safeUnboxFloat(uploadStability);
                // Bytes become whole megabytes by two integer divisions: 5,242,880 gives 5120 then
                // 5, shown as "5"; 1,572,864 gives 1536 then 1, the remainder dropped; anything
                // below 1,048,576 bytes shows "0".
                int downloadKb = downloadBytes / 1024;
                int uploadKb = uploadBytes / 1024;
                Object[] args = new Object[1];
                // The stability rate is multiplied by 100 before formatting, so 0.875 is passed as
                // 87.5.
                args[0] = downloadStabilityRate * 100f;
                String downloadStabilityString = this.downloadStabilityText.getResources().getString(Strings.percentFormat, args);
                int downloadMb = downloadKb / 1024;
                int uploadMb = uploadKb / 1024;
                args = new Object[1];
                args[0] = uploadStabilityRate * 100f;
                String uploadStabilityString = this.uploadStabilityText.getResources().getString(Strings.percentFormat, args);
                String downloadStr = String.valueOf(downloadMb);
                uploadText = String.valueOf(uploadMb);
                downloadText = downloadStr;
                uploadStabilityValue = uploadStabilityString;
                downloadStabilityValue = downloadStabilityString;
                pingValue = pingString;
            }
            // 0xA4: upload value LiveData, view model or full rebind; same pattern as the download
            // part, with slot 2.
            if((flags & 0xA4L) == 0L) {
                uploadValueText = null;
            }
            else {
                androidx.lifecycle.LiveData uploadValueLive = viewModel == null ? null : viewModel.getUploadValueLive();
                this.updateLiveDataRegistration(2, uploadValueLive);
                Float uploadValue = uploadValueLive == null ? null : ((Float)uploadValueLive.getValue());
                Object[] args = new Object[1];
                args[0] = uploadValue;
                uploadValueText = this.uploadSpeedText.getResources().getString(Strings.floatValueFormat, args);
            }
        }
        else {
            measurement = null;
            downloadValueText = null;
            downloadText = null;
            uploadText = null;
            pingValue = null;
            downloadStabilityValue = null;
            uploadStabilityValue = null;
            uploadValueText = null;
        }
        // Each plain string's mask pairs its own bit with bit 7: carrier 0x40, provider 8, signal
        // label 0x10.
        long carrierFlags = flags & 0xC0L;
        long providerFlags = flags & 0x88L;
        long labelFlags = flags & 0x90L;
        // Each write uses the same mask as the matching computation above, so a value left null
        // because it was not recomputed is never written to its view.
        if((flags & 0xA2L) != 0L) {
            TextViewUtils.setTextIfChanged(this.pingText, pingValue);
            TextViewUtils.setTextIfChanged(this.downloadStabilityText, downloadStabilityValue);
            // uploadedDataText and downloadedDataText receive the transferred megabytes.
            TextViewUtils.setTextIfChanged(this.uploadedDataText, uploadText);
            TextViewUtils.setTextIfChanged(this.uploadStabilityText, uploadStabilityValue);
            TextViewUtils.setTextIfChanged(this.downloadedDataText, downloadText);
        }
        if(labelFlags != 0L) {
            // Plain strings are written as given, including null.
            TextViewUtils.setTextIfChanged(this.signalLabelText, label);
        }
        if((flags & 0xA1L) != 0L) {
            TextViewUtils.setTextIfChanged(this.downloadSpeedText, downloadValueText);
        }

        if(carrierFlags != 0L) {
            TextViewUtils.setTextIfChanged(this.carrierText, carrier);
        }
        if((flags & 0xA4L) != 0L) {
            TextViewUtils.setTextIfChanged(this.uploadSpeedText, uploadValueText);
        }
        if(providerFlags != 0L) {
            TextViewUtils.setTextIfChanged(this.providerText, provider);
        }

    }

    static {
        sIncludes = null;
        // Only these five ids get slots; 11 to 15 are the indices the constructor reads for the
        // base class.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(ViewIds.headerLayout, 11);
        viewIdToIndex.put(ViewIds.tabLayout, 12);
        viewIdToIndex.put(ViewIds.buttonLayout, 13);
        viewIdToIndex.put(ViewIds.backButton, 14);
        viewIdToIndex.put(ViewIds.closeButton, 15);
    }

}
