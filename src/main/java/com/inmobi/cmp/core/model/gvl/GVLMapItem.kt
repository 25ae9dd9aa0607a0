/*
 * Base class for GVL entries, holding a read-only integer id and name.
 */
package com.inmobi.cmp.core.model.gvl

open class GVLMapItem(val id: Int = 0, val name: String = "") {
}
