/*
 * A GVL map item that also carries description and illustrations text.
 */
package com.inmobi.cmp.core.model.gvl

class Feature(
    id: Int = 0,
    name: String = "",
    override var description: String = "",
    override var illustrations: String = ""
) :
    GVLMapItem(id, name), LegalContent {
}
