/*
 * A GVL purpose entry with id, name, description and illustrations text.
 */
package com.inmobi.cmp.core.model.gvl

class Purpose(id: Int = 0, name: String = "", override var description: String = "", override var illustrations: String = "") :
    GVLMapItem(id, name), LegalContent {
}
