/*
 * Builds a type from a type parameter's first upper bound by replacing the type parameters of its
 * containing declaration with star projections. When substitution returns null, the default upper
 * bound from the built-ins is used instead.
 */
package io.neun

object StarProjectionFactory {

    /**
     * Only ClassifierDeclaration and AdRequestFactory2 containers are handled; any other container
     * throws IllegalArgumentException.
     */
    @JvmStatic
    fun createStarProjectionType(typeParameterDescriptor: TypeParameterKey): TypeResult =
        when (val entity = typeParameterDescriptor.containingDeclaration()) {
            is ClassifierDeclaration -> {
                val classDescriptor = entity.typeConstructor().getParameters().map { it.typeConstructor() }
                val bounds = typeParameterDescriptor.getUpperBounds()
                createStarProjection(
                    classDescriptor,
                    bounds,
                    BuiltInsLookup.forDeclaration(typeParameterDescriptor)
                )
            }
            is AdRequestFactory2 -> {
                val typeParameters = entity.getTypeParameters().map { it.typeConstructor() }
                val bounds = typeParameterDescriptor.getUpperBounds()
                createStarProjection(
                    typeParameters,
                    bounds,
                    BuiltInsLookup.forDeclaration(typeParameterDescriptor)
                )
            }
            else -> throw IllegalArgumentException(
                "Unsupported descriptor type to build star projection type based on type parameters of it"
            )
        }

    /**
     * first() throws NoSuchElementException when the bound list is empty, and the substitution is
     * done in out position.
     */
    @JvmStatic
    fun createStarProjection(
        typeQualifiersDescriptors: List<TypeConstructor>,
        typeQualifiersBounds: List<TypeResult>,
        attr: BuiltInTypes,
    ): TypeResult = TypeReplacer.create(object : TypeReplacement() {
        // A key is replaced only if it is one of the collected type constructors; any other key
        // yields null.
        override fun get(key: TypeConstructor): TypeArgumentProjection? =
            if (typeQualifiersDescriptors.contains(key))
                TypeProjections.starProjection(key.declaration() as TypeParameterKey)
            else null
    }).substitute(typeQualifiersBounds.first(), ProjectionVariance.OUT_VARIANCE)
        ?: attr.defaultUpperBound()
}
