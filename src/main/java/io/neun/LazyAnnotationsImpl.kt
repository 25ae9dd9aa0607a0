/*
 * Exposes an owner's annotations as resolved annotations. Each source annotation is resolved
 * through one cached function built by the module's storage with the allowIncomplete flag, and
 * lookup by reference and iteration both share that function. Lookup by reference tries the
 * owner's declared annotation first and falls back to a mapped one, while iteration walks the
 * declared annotations and then the implicit one.
 */
package io.neun

class LazyAnnotationsImpl(private val module: ResolutionContext,
    private val con: AnnotationOwner,
    private val allowIncomplete: Boolean = false): FqNameSet {
    /**
     * Shared by findAnnotation and iterator, so the same SourceAnnotation is resolved through a
     * single function instance.
     */
    private val annotationDescriptor: CachedFunction<SourceAnnotation, ResolvedAnnotation> =
        module.components().storage().memoize({ annotation: SourceAnnotation ->
            AnnotationMapper.resolve(annotation, module, allowIncomplete)
        })
    override fun findAnnotation(rb: PackageRef): ResolvedAnnotation? {
        val annotationOwner: SourceAnnotation? = con.findAnnotation(rb)
        // The fallback to AnnotationMapper.findMapped is taken when the owner has no declared
        // annotation for rb, and also when resolving the declared one yields null.
        return annotationOwner?.let { annotationDescriptor.invoke(it) }
            ?: AnnotationMapper.findMapped(rb, con, module)
    }

    override fun hasAnnotation(rb: PackageRef): Boolean {
        return super<FqNameSet>.hasAnnotation(rb)
    }

    override fun isEmpty(): Boolean {
        // An owner with no declared annotations but an implicit one counts as non-empty, which
        // matches iterator also yielding that implicit annotation.
        return con.annotations.isEmpty() && !con.hasImplicitAnnotation()
    }

    // declared annotations followed by the implicit one, with nulls dropped
    override fun iterator(): Iterator<ResolvedAnnotation> {
        // The implicit lookup through findMapped is an argument, so it runs as soon as iterator()
        // is called, before any element is read.
        return SequenceOps.filterNonNull(SequenceOps.plusItem(SequenceOps.mapItems(Iterables.asLazySequence(con.annotations),
            annotationDescriptor),
            AnnotationMapper.findMapped(WellKnownNames.Refs.IMPLICIT_ANNOTATION,
                con,
                module))).iterator()
    }
}
