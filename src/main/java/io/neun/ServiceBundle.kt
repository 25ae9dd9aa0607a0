/*
 * Extends ServiceComponent with accessors returning ScopedDescriptor, RequestParams and
 * MemberScope.
 */
package io.neun

interface ServiceBundle : ServiceComponent {
    fun fetchSettings(): ScopedDescriptor
    fun getTracker(): RequestParams
    fun getNetworkClient(): MemberScope
}
