/*
 * Looks up ad networks by type and key or by name, disables one per type, and lists a type's
 * network entries.
 */
package io.neun;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.modules.common.internal.adtype.AdType;

import java.util.Set;

public interface AdNetworkProvider {
    AdNetwork<?, ?> getAdNetwork(AdType adType, String key);

    void disableNetwork(AdType adType, String key);

    AdNetwork<?, ?> getAdNetworkByName(String key);

    Set<AdNetworkEntry> getNetworkSet(AdType adType);
}
