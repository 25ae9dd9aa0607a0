/*
 * Gathers ServiceBundles from a PlacementHierarchy. A PlacementRegistry answers through its own
 * register and isRegistered; any other hierarchy goes through listNodes.
 */
package io.neun

fun collectInto(ph: PlacementHierarchy, params: RequestParams, target: MutableCollection<ServiceBundle>) {
	if (ph is PlacementRegistry) {
		ph.register(params, target)
	} else {
		target.addAll(ph.listNodes(params))
	}
}

fun isEmpty(ph: PlacementHierarchy, params: RequestParams): Boolean = if (ph is PlacementRegistry) {
	ph.isRegistered(params)
} else {
	collectAll(ph, params).isEmpty()
}

fun collectAll(ph: PlacementHierarchy, params: RequestParams): List<ServiceBundle> = mutableListOf<ServiceBundle>().also {
	collectInto(ph, params, it)
}
