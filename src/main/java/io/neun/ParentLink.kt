/*
 * Declares a link that reports validity and attaches a child node.
 */
package io.neun

public interface ParentLink {
    public val isValid: Boolean
    public fun attachChild(node: LinkNode?): LinkNode?
}
