/*
 * Holds the current list of ad network entries in a state flow that observers read through
 * getNetworks. updateNetworks rebuilds the whole list from pairs of network info and builder,
 * gives each entry the app state source passed to the constructor, and publishes the result as one
 * new value.
 */
package io.neun;

import com.appodeal.ads.AdNetworkBuilder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

public final class AdNetworkRepository implements NetworkDataSource
{
    public final AppStateSource scope;
    public final MutableStateFlow<List<AdNetworkEntry>> networks;
    
    public AdNetworkRepository(final AppStateFlowSource rcConfiguration) {
        super();
        this.scope = rcConfiguration;
        this.networks = StateFlows.create((List<AdNetworkEntry>)CollectionUtils.emptyList());
    }
    
    @Override
    public final void updateNetworks(final ArrayList list) {
        final MutableStateFlow<List<AdNetworkEntry>> flow = this.networks;
        final ArrayList<AdNetworkEntry> entries = new ArrayList<>(IterableUtils.collectionSizeOrDefault(list, 10));
        for (final Pair pair : (ArrayList<Pair>)list) {
            final NetworkInfo network = (NetworkInfo)pair.a();
            final AdNetworkBuilder builder = (AdNetworkBuilder)pair.b();
            entries.add(new AdNetworkEntry(network, builder, this.scope));
        }
        // The list is replaced in one step rather than edited in place, so observers never see a
        // partly built list; StateFlow skips the emission if the new list equals the old one.
        flow.setValue(entries);
    }
    
    @Override
    public final StateFlow getNetworks() {
        return (StateFlow)this.networks;
    }
}
