package io.neun

/**
 * ItemList2 holds a list of items.
 */
class ItemList2 {
    /**
     * The list of items.
     */
    val items: List<AnnotationsCompanion>

    /**
     * Constructor for ItemList2.
     * 
     * @param items The list of items
     */
    constructor(items: List<AnnotationsCompanion>) {
        // Keeps the given list reference as it is; no copy is made here.
        this.items = items
    }
}
