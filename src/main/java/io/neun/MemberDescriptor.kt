/*
 * Declaration that also exposes visibility, finality, abstractness and definite-public status.
 */
package io.neun

interface MemberDescriptor : Declaration {

    val visibility: Labeled

    val isFinal: Boolean

    val isAbstract: Boolean

    val isDefinitelyPublic: Boolean
}
