/*
 * A MarkerCollection that keeps Marker3 items in a presized ArrayList.
 */
package io.neun

import java.util.ArrayList

internal class ItemList(capacity: Int) : MarkerCollection, ArrayList<Marker3>(capacity)
