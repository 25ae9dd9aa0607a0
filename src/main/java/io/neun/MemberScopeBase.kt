/*
 * Serves package fragments by name through a memoized function that builds each descriptor with
 * the subclass's createDescriptor and initializes it with module. Because of that, module must be
 * assigned before the first lookup.
 */
package io.neun

abstract class MemberScopeBase(
    val storageManager: StorageManager,
    val classFinder: MetadataFinder,
    val typeParameterResolver: ModuleDescriptor,
) : FragmentProvider {

    abstract fun createDescriptor(name: Name): ClassDescriptor?

    lateinit var module: DeserializationComponents

    private val descriptorCache: NullableMemoizedFunction<Name, PackageFragment> =
        storageManager.createMemoizedFunction { name: Name ->
            createDescriptor(name)?.apply { initialize(module) }
        }

    override fun listNodesFiltered(name: Name, function: (ClassName) -> Boolean): Collection<Name> =
        emptySet()
    /**
     * For a name not yet cached, builds a descriptor directly without initializing or storing it.
     */
    override fun isEmpty(name: Name): Boolean =
        (if (descriptorCache.isComputed(name)) descriptorCache(name) else createDescriptor(name)) == null

    override fun listNodes(name: Name): List<PackageFragment> = listOfNotNull(descriptorCache(name))

    override fun collectNodes(name: Name, result: MutableCollection<PackageFragment>) {
        result.add(descriptorCache(name) ?: return)
    }
}
