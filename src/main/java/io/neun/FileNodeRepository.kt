/*
 * Internal contract listing nodes for request parameters, optionally filtered by class name.
 */
package io.neun

internal interface FileNodeRepository {
    fun listNodes(path: RequestParams): List<ServiceBundle?>

    fun listNodesFiltered(path: RequestParams, filter: (ClassName) -> Boolean): Collection<RequestParams>
}
