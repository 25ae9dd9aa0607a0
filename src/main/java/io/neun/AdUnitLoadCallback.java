/*
 * Reacts to the start and the failure of loading one ad unit. The start hook d() logs a request
 * entry and launches an AdRequestStartTask on the shared tracker's scope. When the unit has a
 * non-empty id, d() also emits an AdUnitStart analytics event, taking the waterfall type from the
 * unit's precache flag and the depth of the node's parent chain, and then reports "Load Start" to
 * the controller. The failure hook c() logs the failure and passes the node, unit and error on to
 * the controller taken from the same context.
 */
package io.neun;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.appodeal.ads.analytics.AppodealAnalytics;
import com.appodeal.ads.analytics.models.AdUnitsEvent;
import com.appodeal.ads.analytics.models.GeneralAdUnitParams;
import com.appodeal.ads.analytics.models.WaterfallType;
import com.appodeal.ads.modules.common.internal.adtype.AdType;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.v;

public final class AdUnitLoadCallback extends com.appodeal.ads.p<AdUnitNode<Object>, com.appodeal.ads.m<?, ?, ?, ?>> {

    public final v context;
    public final AdUnitNode adUnitNode;
    public final com.appodeal.ads.m adUnit;

    /**
     * The winner node and its unit go to the superclass, while the unit being loaded and its own
     * node are kept here for both hooks.
     */
    public AdUnitLoadCallback(v context, AdUnitNode winner, com.appodeal.ads.m winnerAdUnit, com.appodeal.ads.m adUnit, AdUnitNode node) {
        super(winner, winnerAdUnit);
        this.context = context;
        this.adUnit = adUnit;
        this.adUnitNode = node;
    }

    @Override
    public final void d() {
        AdEventLog.INSTANCE.log(new AdLogEntry.Request("Request start", this.context.f, this.adUnit));
        AdRequestTracker requestTracker = com.appodeal.ads.a.g();
        AdType adType = this.context.f;
        Coroutines.launch(requestTracker.getScope(), null, null, new AdRequestStartTask(requestTracker, adType, this.adUnit, null), 3, null);
        com.appodeal.ads.x controller = this.context.g;
        // Both getClass() calls throw NullPointerException when the controller or the node is
        // null, so a missing one stops d() before any analytics work.
        controller.getClass();
        this.adUnitNode.getClass();
        // A null unit or an empty id skips the whole analytics block, but the "Load Start" report
        // at the end still runs.
        if (this.adUnit != null && !TextUtils.isEmpty(this.adUnit.c.getId())) {
            this.adUnit.c.b(System.currentTimeMillis());
            WaterfallType waterfallType;
            // Precache is checked first, so a precache unit is typed Precache even when its node
            // has a parent.
            if (!this.adUnit.c.isPrecache()) {
                AdUnitNode parent = this.adUnitNode.parent;
                if (parent == null) {
                    waterfallType = WaterfallType.Main.INSTANCE;
                } else {
                    // Counts the ancestors: a node whose parent has no parent gives PostBid(1),
                    // and node, parent and grandparent give PostBid(2).
                    int subWaterfallLevel = 0;
                    for (AdUnitNode adUnitNode = parent; adUnitNode != null; adUnitNode = adUnitNode.parent) {
                        subWaterfallLevel++;
                    }
                    waterfallType = new WaterfallType.PostBid(subWaterfallLevel);
                }
            } else {
                waterfallType = WaterfallType.Precache.INSTANCE;
            }
            AdType unitAdType = this.adUnitNode.getAdType();
            String placement = this.adUnitNode.placement;
            // A null placement and a null ad unit name are sent as empty strings, so the params
            // never carry null text.
            if (placement == null) {
                placement = "";
            }
            String networkName = this.adUnitNode.getNetworkName();
            String status = this.adUnit.c.getStatus();
            String id = this.adUnit.c.getId();
            String adUnitName = this.adUnit.c.getAdUnitName();
            AppodealAnalytics.INSTANCE.log(
                    new AdUnitsEvent.AdUnitStart(
                            new GeneralAdUnitParams(
                                    waterfallType,
                                    unitAdType,
                                    placement,
                                    networkName,
                                    status,
                                    id,
                                    adUnitName != null ? adUnitName : "",
                                    this.adUnit.c.getEcpm()
                            )
                    )
            );
        }
        controller.b().k("Load Start", this.adUnit, null);
    }

    @Override
    public final void c(@Nullable LoadingError loadingError) {
        AdEventLog.INSTANCE.log(new AdLogEntry.Request("Request Failed", this.context.f, this.adUnit));
        // loadingError may be null, as its annotation allows, and it is passed on unchanged.
        this.context.g.C(this.adUnitNode, this.adUnit, loadingError);
    }
}
