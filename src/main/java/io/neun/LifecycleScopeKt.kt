package io.neun

/**
 * Only the owner's lifecycle is passed, not the owner itself.
 */
fun ActivityOwner.lifecycleScopeOf() = androidx.lifecycle.l.a(lifecycle)
