/*
 * Declares an open subclass of CollectionModeParent that adds nothing, so other classes can extend
 * it.
 */
package io.neun

open class CollectionModeBase : CollectionModeParent()
