/*
 * Resolves class ids to class descriptors through a memoized function from the storage manager. A
 * lookup asks the class providers first. If none answers and the id is not excluded, it builds a
 * DeserializedClass from the class data in the key or from the class data finder. Nested classes
 * resolve their outer class first through the same cache, so A.B.C resolves A.B, which resolves A.
 * Top-level classes get a new context built from a matching package fragment.
 */
package io.neun

class TypeResolver(private val components: RuntimeApi) {

    private val resolver: (CacheKey) -> ClassDescriptor? =
        components.storageManager().memoize { resolveClass(it) }

    private fun resolveClass(
        cacheKey: CacheKey
    ): ClassDescriptor? {
        val classId = cacheKey.classId
        for (provider in components.classProviders()) {
            provider.findClass(classId)?.let { return it }
        }

        // The exclusion is checked only after the providers, so a provider can still return an
        // excluded class.
        if (classId in Companion.excludedClassIds) {
            return null
        }

        val classData = cacheKey.classData ?: (components.classDataFinder().findClassData(classId) ?: return null)
        val (nameResolver, classProto, metadataVersion, sourceElement) = classData

        val outerContext: ResolutionContext
        val outerClassId = classId.outerClassId()

        // Returns null when the outer class is not a DeserializedClass or does not declare this
        // short name as a nested class. Otherwise the nested class reuses the outer class's
        // context.
        if (outerClassId != null) {
            val outerClass = invokeCache(outerClassId) as? DeserializedClass ?: return null
            if (!outerClass.hasNestedClass(classId.shortName())) return null
            outerContext = outerClass.context()
        } else {
            // First package fragment that may hold this top-level class
            val containerAndParts =
                HierarchyUtilsKt.collectAll(components.packageProvider(), classId.packageName())
                    .firstOrNull { it !is SerializedPackageFragment || it.hasTopLevelClass(classId.shortName()) }
                    ?: return null
            outerContext =
                components.createContext(
                    containerAndParts,
                    nameResolver,
                    TypeTable(classProto.typeTable()),
                    VersionRequirements.create(classProto.versionRequirementTable()),
                    metadataVersion,
                    null
                )
        }

        return DeserializedClass(outerContext, classProto, nameResolver, metadataVersion, sourceElement)
    }

    /**
     * Equality and hash use only classId. For a given id, the first call's classData decides the
     * cached result, and classData passed in later calls is ignored.
     */
    class CacheKey(val classId: ClassId, val classData: ClassData?) {
        override fun equals(other: Any?): Boolean {
            return other is CacheKey &&
                    this.classId == other.classId
        }

        override fun hashCode(): Int {
            return this.classId.hashCode()
        }
    }

    /**
     * Finds the descriptor of a class by its class id through the memoized resolver.
     * Returns null if the class can not be resolved.
     */
    fun invokeCache(classId: ClassId, classData: ClassData? = null): ClassDescriptor? {
        return resolver(CacheKey(classId, classData))
    }

    companion object {

        val excludedClassIds = setOf(ClassId.topLevel(BuiltinNames.FqNames.excludedClass.toFqName()))
    }
}
