/*
 * Finds a binary class for a class id using the configured metadata version and reads its class
 * data; null when none is found.
 */
package io.neun

internal class RouteResolver(
    private val client: ClassFinder,
    private val resolver: DescriptorResolver
) : ClassDataFinder {
    override fun findClassData(pkg: ClassId): ClassData? {
        val cls = findBinaryClass(client, pkg, metadataVersionOf(
            resolver.components
                .configuration))
            ?: return null
        cls.classId
        return resolver.readClassData(cls)
    }
}
