/*
 * Declares a descriptor that lists related descriptors, looks up typed capabilities by key,
 * resolves package views and sub-names with a name filter, and exposes annotations. The nested
 * helpers implement the visitor double dispatch and the container lookup.
 */
package io.neun

interface ScopedDescriptor : DeclarationContainer {
    fun getRelatedDescriptors(): List<ScopedDescriptor>

    fun <T> getCapability(key: CapabilityKey<T>): T

    fun getPackageView(name: QualifiedName): PackageView

    fun isAncestorOf(other: ScopedDescriptor): Boolean

    fun getSubNames(name: QualifiedName, filter: (ShortName) -> Boolean): Collection<QualifiedName>

    fun getAnnotations(): Annotations

    object DescriptorHelpers {
        /**
         * Hands the descriptor and data straight to visitor.visit and returns its result.
         */
        fun <R : Any?, D : Any?> accept(descriptor: ScopedDescriptor, visitor: DeclarationDescriptorVisitor<R, D>, data: D): R {
            return visitor.visit(descriptor, data)
        }

        /**
         * Returns null for any descriptor.
         */
        fun getContainingDeclaration(descriptor: ScopedDescriptor): DeclarationContainer? {
            return null
        }
    }
}
