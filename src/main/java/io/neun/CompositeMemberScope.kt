/*
 * Fans each query out to every repository in the scopes list, in list order, and merges what they
 * return. Entry lookups gather into one shared list or into the caller's collection, and
 * sub-reference lookups merge into a set so that a reference returned by several repositories
 * appears once. Emptiness holds only when every repository reports empty for the reference. The
 * debug name is what toString returns.
 */
package io.neun

/**
 * Combines several repositories; every query is passed on to each of them.
 */
class CompositeMemberScope(private val scopes: List<FileNodeRepository>,
    private val debugName: String): PlacementRegistry {
    init {
        // sizes are read but never compared
        scopes.size
        Iterables.toDistinctSet(scopes).size
    }

    /**
     * A fresh list is built per call, and each repository appends to it in turn, so entries follow
     * the order of the scopes list before the list is passed through Iterables.toReadOnlyList.
     */
    override fun getEntries(rb: PackageRef): List<FileNode> {
        val result = ArrayList<FileNode>()
        for (scope in scopes) {
            collectInto(scope, rb, result)
        }
        return Iterables.toReadOnlyList(result)
    }

    /**
     * Writes straight into the caller's collection instead of building a list, so nothing is
     * wrapped or copied here.
     */
    override fun collectEntries(rb: PackageRef, collection: MutableCollection<FileNode>) {
        scopes.forEach({ scope: FileNodeRepository ->
            collectInto(scope, rb, collection)
        })
    }

    override fun isEmpty(rb: PackageRef): Boolean {
        // all returns true for an empty list, so a composite built from no repositories is always
        // empty.
        return scopes.all { isRepositoryEmpty(it, rb) }
    }

    override fun getSubRefs(rb: PackageRef, function: Function1<ClassName, Boolean>): MutableCollection<PackageRef> {
        // A HashSet drops sub-references that more than one repository returns, and its iteration
        // order is not tied to the repository order.
        val result: MutableSet<PackageRef> =
            HashSet()
        for (scope: FileNodeRepository in scopes) {
            result.addAll(scope.getSubRefs(rb, function))
        }
        return result as MutableCollection<PackageRef>
    }

    override fun toString(): String {
        return debugName
    }
}
