/*
 * Builds and caches one member scope per Kotlin class id. For a multifile class, each listed part
 * is resolved through KotlinClassLookup; any other class is used on its own. The module then
 * creates a scope for each resolved class under a shared PackageFragment, and the scopes are
 * chained into one.
 */
package io.neun

import java.util.concurrent.ConcurrentHashMap

class PackageFragmentCache(val module: ScopeResolver, val storage: ClassLoaderHolder) {
    val fragments = ConcurrentHashMap<ClassId, MemberScope>()

    fun getPackageFragment(kotlinClass: KotlinClassFile): MemberScope {
        // On a ConcurrentHashMap, getOrPut may run this builder more than once when several
        // threads miss at the same time, but only one result is kept per class id.
        return fragments.getOrPut(kotlinClass.classId()) {
            val facadeInternalName = kotlinClass.classId().packageName()

            val dependencies = if (kotlinClass.classHeader().kind() == ClassHeader.Kind.MULTIFILE_CLASS) {
                // Parts that the lookup cannot find are dropped by mapNotNull.
                kotlinClass.classHeader().multifilePartNames().mapNotNull {
                    KotlinClassLookup.find(
                        storage,
                        ClassId.of(JvmClassName.fromInternalName(it).toFqName()),
                        MetadataVersions.from(module.components().configuration())
                    )
                }
            } else {
                listOf(kotlinClass)
            }

            val packageFragment = PackageFragment(module.components().moduleDescriptor(), facadeInternalName)
            // This local list shadows the cache field; classes for which createScope returns null
            // are skipped.
            val fragments = dependencies
                .mapNotNull {
                    module.createScope(packageFragment, it)
                }

            val members = fragments.toList()
            ChainedMemberScope.Companion.create("package $facadeInternalName ($kotlinClass)", members)
        }
    }
}
