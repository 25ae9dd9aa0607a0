/*
 * Returns empty annotations for an empty name set, otherwise a single reference wrapping the whole
 * set.
 */
package io.neun

internal object ListFlowFactory : AnnotationsCompanion {
    override fun annotationsFor(
        fqNames: FqNameSet,
        typeConstructor: TypeConstructor,
        container: DeclarationContainer
    ): Annotations2 = if (fqNames.isEmpty())
        Annotations2.empty()
    else
        Annotations2.create(listOf(FqNameRef(fqNames)))
}
