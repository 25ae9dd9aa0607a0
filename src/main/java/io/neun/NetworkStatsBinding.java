/*
 * Data-binding class that fills a network-details screen from the view model's LiveData of
 * LocationRecord and the SCNetworkStats it carries. Setting the view model, or an emission from
 * its LiveData, sets a low dirty bit and requests a rebind; executeBindings then snapshots and
 * clears the bits under the object lock, recomputes every text and visibility, and writes them to
 * the views in one pass. Each row's container is VISIBLE (0) when its value is non-null and GONE
 * (8) otherwise, with carrier rows only for "cell" connections and provider rows only for other
 * types. The view-based constructor finds views through mapBindings; the array constructor casts
 * each slot to its field.
 */
package io.neun;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import org.torvodor.speedtest.SCNetworkStats;

/**
 * Rows come in pairs: a RelativeLayout container whose visibility is set, and a TextView whose
 * text is set; the six views at slots 41–46 are handed to the superclass instead of fields here.
 */
public class NetworkStatsBinding extends NetworkStatsBindingBase {
    /**
     * Null because this layout maps no included layouts into the binding array.
     */
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to binding slots 41–46; filled by the static block and passed to mapBindings
     * so those views land in those slots.
     */
    @Nullable
    public static final SparseIntArray sViewIds = new SparseIntArray();
    /**
     * Dirty bits: 1 when the LiveData emits, 2 when setMeasurement runs, 4 from invalidateAll;
     * executeBindings recomputes only when one of these three low bits is set, and ORs higher
     * branch bits into its local copy only, never into this field.
     */
    public long mDirtyFlags;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout networkTypeContainer;
    @NonNull
    public final TextView publicIpView;
    @NonNull
    public final RelativeLayout localIpContainer;
    @NonNull
    public final TextView localIpView;
    @NonNull
    public final RelativeLayout signalStrengthContainer;
    @NonNull
    public final TextView signalStrengthView;
    @NonNull
    public final RelativeLayout cityContainer;
    @NonNull
    public final TextView cityView;
    @NonNull
    public final RelativeLayout countryContainer;
    @NonNull
    public final TextView countryView;
    @NonNull
    public final RelativeLayout coordinatesContainer;
    @NonNull
    public final TextView networkTypeView;
    @NonNull
    public final TextView coordinatesView;
    @NonNull
    public final RelativeLayout maxLinkSpeedContainer;
    @NonNull
    public final TextView maxLinkSpeedView;
    @NonNull
    public final RelativeLayout linkSpeedContainer;
    @NonNull
    public final TextView linkSpeedView;
    @NonNull
    public final RelativeLayout signalLevelContainer;
    @NonNull
    public final TextView signalLevelView;
    @NonNull
    public final RelativeLayout netmaskContainer;
    @NonNull
    public final TextView netmaskView;
    @NonNull
    public final RelativeLayout gatewayContainer;
    @NonNull
    public final RelativeLayout cellContainer;
    @NonNull
    public final TextView gatewayView;
    @NonNull
    public final RelativeLayout dnsServerContainer;
    @NonNull
    public final TextView dnsServerView;
    @NonNull
    public final RelativeLayout leaseDurationContainer;
    @NonNull
    public final TextView leaseDurationView;
    @NonNull
    public final RelativeLayout dhcpServerContainer;
    @NonNull
    public final TextView dhcpServerView;
    @NonNull
    public final RelativeLayout frequencyContainer;
    @NonNull
    public final TextView frequencyView;
    @NonNull
    public final RelativeLayout channelContainer;
    @NonNull
    public final TextView cellTechnologyView;
    @NonNull
    public final TextView channelView;
    @NonNull
    public final RelativeLayout carrierContainer;
    @NonNull
    public final TextView carrierView;
    @NonNull
    public final RelativeLayout providerContainer;
    @NonNull
    public final TextView providerView;
    @NonNull
    public final RelativeLayout publicIpContainer;

    /**
     * Only local field 0, the LiveData registered in executeBindings, is observed; any other id
     * reports no change, so no rebind follows.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object localValue, int localFieldAccess) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeMeasurementLive((androidx.lifecycle.LiveData) localValue, localFieldAccess);
    }

    @Override
    public boolean hasPendingBindings() {
        // Synchronized like every writer of mDirtyFlags, so a bit set by setMeasurement, a
        // LiveData change or invalidateAll on another thread counts as pending work.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 4 alone is enough, because executeBindings recomputes
            // everything whenever any of bits 1, 2 or 4 is set.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * All derived values are locals, so each pass depends only on the dirty-bit snapshot and the
     * model read at its start; nothing from an earlier pass is reused.
     */
    @Override
    public void executeBindings() {
        long localDirtyFlags;
        // Snapshot and clear under the lock, so a change arriving while this pass runs sets fresh
        // bits and schedules another pass instead of being wiped by this one.
        synchronized (this) {
            localDirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once per pass; a null model yields null LiveData, a null value and therefore every
        // container set to GONE.
        SpeedViewModel networkModel = measurement;
        // Any of the three low bits means the model or its value may have changed, so the whole
        // screen is recomputed; there is no per-field partial update.
        long rowType = localDirtyFlags & 7L;
        boolean hasCarrier;
        boolean hasProvider;
        int visible;
        String signalStrengthText;
        int networkTypeVisibility;
        String carrierName;
        String providerName;
        String cellTechnology;
        int netmaskVisibility;
        String gateway;
        String channelText;
        String dnsServer;
        int cellVisibility;
        String dhcpServer;
        int frequencyVisibility;
        int gatewayVisibility;
        int signalLevelVisibility;
        int channelVisibility;
        int dnsServerVisibility;
        String linkSpeedText;
        String signalLevelText;
        boolean networkModelIsCell;
        int signalStrengthVisibility;
        String publicIp;
        String country;
        int linkSpeedVisibility;
        int localIpVisibility;
        boolean networkModelIsWifi;
        int leaseDurationVisibility;
        String netmask;
        int publicIpVisibility;
        String coordinates;
        int coordinatesVisibility;
        int countryVisibility;
        String maxLinkSpeedText;
        String frequencyText;
        String localIp;
        int dhcpServerVisibility;
        String city;
        String leaseDurationText;
        int cityVisibility;
        int maxLinkSpeedVisibility;
        // When no low bit is set, the else branch only fills placeholders and the view writes at
        // the end are skipped as well.
        if (rowType != 0L) {
            androidx.lifecycle.LiveData<LocationRecord> networkModelMeasurementLive;
            if (networkModel != null) {
                networkModelMeasurementLive = networkModel.getMeasurementLive();
            } else {
                networkModelMeasurementLive = null;
            }
            // Registering under local id 0 routes LiveData emissions to onFieldChange, which
            // ignores every other id; it runs on each recompute so a replaced view model's
            // LiveData takes over the slot.
            updateLiveDataRegistration(0, networkModelMeasurementLive);
            LocationRecord networkModelValue;
            if (networkModelMeasurementLive != null) {
                networkModelValue = networkModelMeasurementLive.getValue();
            } else {
                networkModelValue = null;
            }
            SCNetworkStats networkStats;
            Integer signalStrength;
            String networkTypeText;
            // A null LocationRecord leaves every field null, including networkStats, which hides
            // every row below.
            if (networkModelValue != null) {
                publicIp = networkModelValue.getIp();
                coordinates = networkModelValue.getCoordinates();
                localIp = networkModelValue.getInternalIp();
                city = networkModelValue.getCity();
                country = networkModelValue.getCountry();
                networkStats = networkModelValue.getNetworkStats();
                carrierName = networkModelValue.getCarrier();
                providerName = networkModelValue.getIsp();
                cellTechnology = networkModelValue.getConnectionSub();
                signalStrength = networkModelValue.getSignalStrength();
                networkTypeText = networkModelValue.getConnectionType();
            } else {
                networkTypeText = null;
                publicIp = null;
                coordinates = null;
                localIp = null;
                city = null;
                country = null;
                networkStats = null;
                carrierName = null;
                providerName = null;
                cellTechnology = null;
                signalStrength = null;
            }
            // Presence alone decides each row: these flags feed both the 0/8 visibility values and
            // the branch bits recorded next, so an empty but non-null string still shows its row.
            boolean hasPublicIp = publicIp != null;
            boolean hasCoordinates = coordinates != null;
            boolean hasLocalIp = localIp != null;
            boolean hasCity = city != null;
            boolean hasCountry = country != null;
            hasCarrier = carrierName != null;
            hasProvider = providerName != null;
            // Formatted before the null check; with a null strength the Formatter writes "null
            // Bm", but signalStrengthVisibility hides that row. A strength of -70 gives "-70 Bm".
            signalStrengthText = String.format("%d Bm", signalStrength);
            boolean hasSignalStrength = signalStrength != null;
            boolean hasNetworkType = networkTypeText != null;
            // Each following OR records which branch a condition took as one of a bit pair above
            // the three low bits; only the local copy changes.
            if (rowType != 0L) {
                localDirtyFlags |= hasPublicIp ? 1073741824L : 536870912L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasCoordinates ? 1099511627776L : 549755813888L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasLocalIp ? 17179869184L : 8589934592L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasCity ? 16384L : 8192L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasCountry ? 1024L : 512L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasCarrier ? 274877906944L : 137438953472L;
            }
            // 0x40 marks a non-null provider and is read after the recompute to decide whether the
            // provider row can show.
            if ((localDirtyFlags & 7L) != 0L) {
                if (hasProvider) {
                    localDirtyFlags |= 0x40L;
                } else {
                    localDirtyFlags |= 0x20L;
                }
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasSignalStrength ? 281474976710656L : 140737488355328L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasNetworkType ? 4194304L : 2097152L;
            }
            Integer frequency;
            Integer signalLevel;
            Integer channel;
            Float maxLinkSpeed;
            Integer linkSpeed;
            Integer leaseDuration;
            // Without network stats the ten stats-derived values are null, so netmask, frequency,
            // gateway, signal level, channel, DNS, both speeds, DHCP and lease rows are all
            // hidden.
            if (networkStats != null) {
                netmask = networkStats.netmask;
                frequency = networkStats.channelFrequency;
                gateway = networkStats.gateway;
                // The signal-level row is fed from measuredWiFiPingInMs; likewise the
                // max-link-speed row reads measuredWiFiSpeedInMbps and the DHCP-server row reads
                // dns2.
                signalLevel = networkStats.measuredWiFiPingInMs;
                channel = networkStats.channelID;
                dnsServer = networkStats.dns1;
                maxLinkSpeed = networkStats.measuredWiFiSpeedInMbps;
                linkSpeed = networkStats.linkSpeedInMbps;
                dhcpServer = networkStats.dns2;
                leaseDuration = networkStats.leaseDurationInS;
            } else {
                netmask = null;
                leaseDuration = null;
                frequency = null;
                gateway = null;
                signalLevel = null;
                channel = null;
                dnsServer = null;
                maxLinkSpeed = null;
                linkSpeed = null;
                dhcpServer = null;
            }
            // Exact, case-sensitive matches: only "cell" and "wifi" select those modes; any other
            // string or a null type counts as neither.
            if (networkTypeText != null) {
                networkModelIsCell = networkTypeText.equals("cell");
                networkModelIsWifi = networkTypeText.equals("wifi");
            } else {
                networkModelIsWifi = false;
                networkModelIsCell = false;
            }
            // Bit 16 or 8 records the cell test; the cell container and the carrier and provider
            // rules use networkModelIsCell directly.
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= networkModelIsCell ? 16L : 8L;
            }
            if ((localDirtyFlags & 0x80L) != 0L) {
                localDirtyFlags |= networkModelIsCell ? 70368744177664L : 35184372088832L;
            }
            // 0x80 (not Wi-Fi) is read later to build the cell-or-other label; 0x100 marks Wi-Fi,
            // whose label is looked up directly without that fallback.
            if ((localDirtyFlags & 7L) != 0L) {
                if (networkModelIsWifi) {
                    localDirtyFlags |= 0x100L;
                } else {
                    localDirtyFlags |= 0x80L;
                }
            }
            // 0 and 8 are View.VISIBLE and View.GONE: a row shows only when its value is non-null.
            publicIpVisibility = hasPublicIp ? 0 : 8;
            coordinatesVisibility = hasCoordinates ? 0 : 8;
            localIpVisibility = hasLocalIp ? 0 : 8;
            cityVisibility = hasCity ? 0 : 8;
            countryVisibility = hasCountry ? 0 : 8;
            signalStrengthVisibility = hasSignalStrength ? 0 : 8;
            networkTypeVisibility = hasNetworkType ? 0 : 8;
            boolean hasNetmask = netmask != null;
            boolean hasFrequency = frequency != null;
            boolean hasGateway = gateway != null;
            boolean hasSignalLevel = signalLevel != null;
            boolean hasChannel = channel != null;
            boolean hasDnsServer = dnsServer != null;
            boolean hasMaxLinkSpeed = maxLinkSpeed != null;
            // Formatted with the float_format resource before the presence check; when
            // maxLinkSpeed is null its row is hidden by maxLinkSpeedVisibility.
            String maxLinkSpeedValue = maxLinkSpeedView.getResources().getString(R.string.float_format, maxLinkSpeed);
            boolean hasLinkSpeed = linkSpeed != null;
            boolean hasDhcpServer = dhcpServer != null;
            int leaseDurationSeconds = safeUnboxInt(leaseDuration);
            boolean hasLeaseDuration = leaseDuration != null;
            // The cell container shows only for the "cell" type, whether or not any cell value is
            // present.
            cellVisibility = networkModelIsCell ? 0 : 8;
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasNetmask ? 268435456L : 134217728L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasFrequency ? 262144L : 131072L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasGateway ? 68719476736L : 34359738368L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasSignalLevel ? 17592186044416L : 8796093022208L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasChannel ? 4294967296L : 2147483648L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasDnsServer ? 1125899906842624L : 562949953421312L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasMaxLinkSpeed ? 4398046511104L : 2199023255552L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasLinkSpeed ? 4096L : 2048L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasDhcpServer ? 67108864L : 33554432L;
            }
            if ((localDirtyFlags & 7L) != 0L) {
                localDirtyFlags |= hasLeaseDuration ? 16777216L : 8388608L;
            }
            // Converted to text only when present; the concatenations below turn a null into the
            // word "null", but those rows are already hidden.
            String frequencyValue = frequency != null ? frequency.toString() : null;
            String signalLevelValue = signalLevel != null ? signalLevel.toString() : null;
            channelText = channel != null ? channel.toString() : null;
            String linkSpeedValue;
            if (linkSpeed != null) {
                linkSpeedValue = linkSpeed.toString();
            } else {
                linkSpeedValue = null;
            }
            netmaskVisibility = hasNetmask ? 0 : 8;
            frequencyVisibility = hasFrequency ? 0 : 8;
            gatewayVisibility = hasGateway ? 0 : 8;
            signalLevelVisibility = hasSignalLevel ? 0 : 8;
            channelVisibility = hasChannel ? 0 : 8;
            dnsServerVisibility = hasDnsServer ? 0 : 8;
            maxLinkSpeedVisibility = hasMaxLinkSpeed ? 0 : 8;
            String maxLinkSpeedPrefix = maxLinkSpeedValue + " ";
            linkSpeedVisibility = hasLinkSpeed ? 0 : 8;
            dhcpServerVisibility = hasDhcpServer ? 0 : 8;
            // The lease duration is given in seconds and shown in whole hours.
            int leaseDurationHours = leaseDurationSeconds / 3600;
            leaseDurationVisibility = hasLeaseDuration ? 0 : 8;
            // A channel frequency of 2412 gives "2412 Mhz".
            frequencyText = frequencyValue + " Mhz";
            String signalLevelPrefix = signalLevelValue + " ";
            String linkSpeedPrefix = linkSpeedValue + " ";
            Resources resources = maxLinkSpeedView.getResources();
            int speedUnit = R.string.speed_unit;
            // Both speed rows append the same speed_unit string after a space, so a link speed of
            // 72 reads "72 " followed by that unit.
            maxLinkSpeedText = maxLinkSpeedPrefix + resources.getString(speedUnit);
            Object[] formatArgs = new Object[1];
            Integer hours = leaseDurationHours;
            // visible holds 0 (View.VISIBLE) and is used as the provider row's shown value.
            visible = 0;
            formatArgs[0] = hours;
            // With 5400 s the integer division gives 1, so the row reads "1 h"; 0 to 3599 s reads
            // "0 h".
            leaseDurationText = String.format("%d h", formatArgs);
            // A signal level of 20 reads "20 " followed by the signal_unit string.
            signalLevelText = signalLevelPrefix + signalLevelView.getResources().getString(R.string.signal_unit);
            linkSpeedText = linkSpeedPrefix + linkSpeedView.getResources().getString(speedUnit);
        } else {
            visible = 0;
            networkModelIsWifi = false;
            cityVisibility = 0;
            maxLinkSpeedVisibility = 0;
            countryVisibility = 0;
            localIpVisibility = 0;
            coordinatesVisibility = 0;
            networkModelIsCell = false;
            signalStrengthVisibility = 0;
            networkTypeVisibility = 0;
            publicIpVisibility = 0;
            dhcpServerVisibility = 0;
            leaseDurationVisibility = 0;
            linkSpeedVisibility = 0;
            hasCarrier = false;
            hasProvider = false;
            netmaskVisibility = 0;
            cellVisibility = 0;
            frequencyVisibility = 0;
            gatewayVisibility = 0;
            signalLevelVisibility = 0;
            channelVisibility = 0;
            dnsServerVisibility = 0;
            city = null;
            localIp = null;
            country = null;
            coordinates = null;
            publicIp = null;
            signalStrengthText = null;
            frequencyText = null;
            leaseDurationText = null;
            netmask = null;
            signalLevelText = null;
            linkSpeedText = null;
            maxLinkSpeedText = null;
            carrierName = null;
            providerName = null;
            cellTechnology = null;
            gateway = null;
            channelText = null;
            dnsServer = null;
            dhcpServer = null;
        }
        // Provider row rule: shown only for a non-null provider (bit 0x40) on a connection that is
        // not "cell"; type "wifi" with an ISP shows it, type "cell" hides it.
        boolean showProvider;
        if ((localDirtyFlags & 0x40L) != 0L) {
            showProvider = !networkModelIsCell;
        } else {
            showProvider = false;
        }
        // Carrier row mirrors the provider rule: a non-null carrier on a "cell" connection; bits
        // 65536 or 32768 record the outcome.
        long carrierFlags = localDirtyFlags & 7L;
        int carrierVisibility;
        if (carrierFlags != 0L) {
            boolean showCarrier;
            if (hasCarrier) {
                showCarrier = networkModelIsCell;
            } else {
                showCarrier = false;
            }
            if (carrierFlags != 0L) {
                localDirtyFlags |= showCarrier ? 65536L : 32768L;
            }
            carrierVisibility = showCarrier ? 0 : 8;
        } else {
            carrierVisibility = 0;
        }
        String networkModelChargeDescription;
        // The fallback label is built only when 0x80 (not Wi-Fi) was set: "cell" takes
        // network_type_cell, any other or null type takes network_type_other.
        if ((localDirtyFlags & 0x80L) != 0L) {
            if (networkModelIsCell) {
                networkModelChargeDescription = networkTypeView.getResources().getString(R.string.network_type_cell);
            } else {
                networkModelChargeDescription = networkTypeView.getResources().getString(R.string.network_type_other);
            }
        } else {
            networkModelChargeDescription = null;
        }
        long providerFlags = localDirtyFlags & 7L;
        String networkTypeLabel;
        int providerVisibility;
        if (providerFlags != 0L) {
            if (!hasProvider) {
                showProvider = false;
            }
            // Wi-Fi gets network_type_wifi, others the fallback, so a null type still receives the
            // network_type_other text while its container is hidden.
            networkTypeLabel = networkModelIsWifi
                    ? networkTypeView.getResources().getString(R.string.network_type_wifi)
                    : networkModelChargeDescription;
            if (providerFlags != 0L) {
                localDirtyFlags |= showProvider ? 1048576L : 524288L;
            }
            providerVisibility = !showProvider ? 8 : visible;
        } else {
            providerVisibility = 0;
            networkTypeLabel = null;
        }
        // Writes every container's visibility and every TextView's text in one pass, after all
        // values are computed and only when a low dirty bit was set.
        if ((localDirtyFlags & 7L) != 0L) {
            networkTypeContainer.setVisibility(networkTypeVisibility);
            TextViewUtils.setTextIfChanged(publicIpView, publicIp);
            localIpContainer.setVisibility(localIpVisibility);
            TextViewUtils.setTextIfChanged(localIpView, localIp);
            signalStrengthContainer.setVisibility(signalStrengthVisibility);
            TextViewUtils.setTextIfChanged(signalStrengthView, signalStrengthText);
            cityContainer.setVisibility(cityVisibility);
            TextViewUtils.setTextIfChanged(cityView, city);
            countryContainer.setVisibility(countryVisibility);
            TextViewUtils.setTextIfChanged(countryView, country);
            coordinatesContainer.setVisibility(coordinatesVisibility);
            TextViewUtils.setTextIfChanged(networkTypeView, networkTypeLabel);
            TextViewUtils.setTextIfChanged(coordinatesView, coordinates);
            maxLinkSpeedContainer.setVisibility(maxLinkSpeedVisibility);
            TextViewUtils.setTextIfChanged(maxLinkSpeedView, maxLinkSpeedText);
            linkSpeedContainer.setVisibility(linkSpeedVisibility);
            TextViewUtils.setTextIfChanged(linkSpeedView, linkSpeedText);
            signalLevelContainer.setVisibility(signalLevelVisibility);
            TextViewUtils.setTextIfChanged(signalLevelView, signalLevelText);
            netmaskContainer.setVisibility(netmaskVisibility);
            TextViewUtils.setTextIfChanged(netmaskView, netmask);
            gatewayContainer.setVisibility(gatewayVisibility);
            cellContainer.setVisibility(cellVisibility);
            TextViewUtils.setTextIfChanged(gatewayView, gateway);
            dnsServerContainer.setVisibility(dnsServerVisibility);
            TextViewUtils.setTextIfChanged(dnsServerView, dnsServer);
            leaseDurationContainer.setVisibility(leaseDurationVisibility);
            TextViewUtils.setTextIfChanged(leaseDurationView, leaseDurationText);
            dhcpServerContainer.setVisibility(dhcpServerVisibility);
            TextViewUtils.setTextIfChanged(dhcpServerView, dhcpServer);
            frequencyContainer.setVisibility(frequencyVisibility);
            TextViewUtils.setTextIfChanged(frequencyView, frequencyText);
            channelContainer.setVisibility(channelVisibility);
            // The cell-technology view takes the connection subtype and gets no visibility setter
            // of its own in this pass.
            TextViewUtils.setTextIfChanged(cellTechnologyView, cellTechnology);
            TextViewUtils.setTextIfChanged(channelView, channelText);
            carrierContainer.setVisibility(carrierVisibility);
            TextViewUtils.setTextIfChanged(carrierView, carrierName);
            providerContainer.setVisibility(providerVisibility);
            TextViewUtils.setTextIfChanged(providerView, providerName);
            publicIpContainer.setVisibility(publicIpVisibility);
        }
    }

    static {
        // Views without bindings of their own are found by resource ID and stored at slots 41–46
        // of the binding array.
        sViewIds.put(R.id.network_fragment_download_text, 41);
        sViewIds.put(R.id.network_fragment_wifi_ssid_text, 42);
        sViewIds.put(R.id.network_fragment_wifi_band_text, 43);
        sViewIds.put(R.id.network_fragment_upload_text, 44);
        sViewIds.put(R.id.network_fragment_wifi_bssid_text, 45);
        sViewIds.put(R.id.network_fragment_wifi_signal_text, 46);
    }

    public NetworkStatsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 47 is the slot count: 0–40 for the bound views assigned below and 41–46 from sViewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewIds));
    }

    public NetworkStatsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the count of observed local fields, matching the single LiveData slot, and
        // the six ID-mapped TextViews in the order upload (44), download (41), BSSID (45), Wi-Fi
        // signal (46), SSID (42), band (43).
        super(bindingComponent, root, 1, (TextView) bindings[44], (TextView) bindings[41], (TextView) bindings[45], (TextView) bindings[46], (TextView) bindings[42], (TextView) bindings[43]);
        // -1 marks everything dirty, but invalidateAll at the end of the constructor replaces it
        // with 4.
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        // Each setTag(null) clears the layout tag that let mapBindings find this view.
        this.rootLayout.setTag(null);
        this.networkTypeContainer = (RelativeLayout) bindings[1];
        this.networkTypeContainer.setTag(null);
        this.publicIpView = (TextView) bindings[10];
        this.publicIpView.setTag(null);
        this.localIpContainer = (RelativeLayout) bindings[11];
        this.localIpContainer.setTag(null);
        this.localIpView = (TextView) bindings[12];
        this.localIpView.setTag(null);
        this.signalStrengthContainer = (RelativeLayout) bindings[13];
        this.signalStrengthContainer.setTag(null);
        this.signalStrengthView = (TextView) bindings[14];
        this.signalStrengthView.setTag(null);
        this.cityContainer = (RelativeLayout) bindings[15];
        this.cityContainer.setTag(null);
        this.cityView = (TextView) bindings[16];
        this.cityView.setTag(null);
        this.countryContainer = (RelativeLayout) bindings[17];
        this.countryContainer.setTag(null);
        this.countryView = (TextView) bindings[18];
        this.countryView.setTag(null);
        this.coordinatesContainer = (RelativeLayout) bindings[19];
        this.coordinatesContainer.setTag(null);
        this.networkTypeView = (TextView) bindings[2];
        this.networkTypeView.setTag(null);
        this.coordinatesView = (TextView) bindings[20];
        this.coordinatesView.setTag(null);
        this.maxLinkSpeedContainer = (RelativeLayout) bindings[21];
        this.maxLinkSpeedContainer.setTag(null);
        this.maxLinkSpeedView = (TextView) bindings[22];
        this.maxLinkSpeedView.setTag(null);
        this.linkSpeedContainer = (RelativeLayout) bindings[23];
        this.linkSpeedContainer.setTag(null);
        this.linkSpeedView = (TextView) bindings[24];
        this.linkSpeedView.setTag(null);
        this.signalLevelContainer = (RelativeLayout) bindings[25];
        this.signalLevelContainer.setTag(null);
        this.signalLevelView = (TextView) bindings[26];
        this.signalLevelView.setTag(null);
        this.netmaskContainer = (RelativeLayout) bindings[27];
        this.netmaskContainer.setTag(null);
        this.netmaskView = (TextView) bindings[28];
        this.netmaskView.setTag(null);
        this.gatewayContainer = (RelativeLayout) bindings[29];
        this.gatewayContainer.setTag(null);
        this.cellContainer = (RelativeLayout) bindings[3];
        this.cellContainer.setTag(null);
        this.gatewayView = (TextView) bindings[30];
        this.gatewayView.setTag(null);
        this.dnsServerContainer = (RelativeLayout) bindings[31];
        this.dnsServerContainer.setTag(null);
        this.dnsServerView = (TextView) bindings[32];
        this.dnsServerView.setTag(null);
        this.leaseDurationContainer = (RelativeLayout) bindings[33];
        this.leaseDurationContainer.setTag(null);
        this.leaseDurationView = (TextView) bindings[34];
        this.leaseDurationView.setTag(null);
        this.dhcpServerContainer = (RelativeLayout) bindings[35];
        this.dhcpServerContainer.setTag(null);
        this.dhcpServerView = (TextView) bindings[36];
        this.dhcpServerView.setTag(null);
        this.frequencyContainer = (RelativeLayout) bindings[37];
        this.frequencyContainer.setTag(null);
        this.frequencyView = (TextView) bindings[38];
        this.frequencyView.setTag(null);
        this.channelContainer = (RelativeLayout) bindings[39];
        this.channelContainer.setTag(null);
        this.cellTechnologyView = (TextView) bindings[4];
        this.cellTechnologyView.setTag(null);
        this.channelView = (TextView) bindings[40];
        this.channelView.setTag(null);
        this.carrierContainer = (RelativeLayout) bindings[5];
        this.carrierContainer.setTag(null);
        this.carrierView = (TextView) bindings[6];
        this.carrierView.setTag(null);
        this.providerContainer = (RelativeLayout) bindings[7];
        this.providerContainer.setTag(null);
        this.providerView = (TextView) bindings[8];
        this.providerView.setTag(null);
        this.publicIpContainer = (RelativeLayout) bindings[9];
        this.publicIpContainer.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then schedules the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only BR._all marks bit 1 dirty and returns true, which makes the framework request a rebind;
     * a narrower field id is ignored.
     */
    public final boolean onChangeMeasurementLive(androidx.lifecycle.LiveData<LocationRecord> networkModelMeasurementLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the model, marks bit 2, announces BR.measurement to listeners, then requests a rebind
     * that re-registers the new model's LiveData.
     */
    @Override
    public void setMeasurement(@Nullable SpeedViewModel viewModel) {
        this.measurement = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.measurement);
        super.requestRebind();
    }
}
