/*
 * Combines the descriptor and container contracts and exposes a list of source items.
 */
package io.neun

interface SourceListProvider : SourceDescriptor, SourceContainer {
    val sources: List<SourceItem>
}
