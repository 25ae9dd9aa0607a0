/*
 * Prepares a TypeResult by unwrapping it and approximating its parts. A simple ExprType is
 * approximated directly, while a BoundedType has both bounds approximated and is rebuilt as a
 * flexible type only if a bound changed. The result then inherits enhancement from the unwrapped
 * input, with prepareType passed in as the function to apply. approximateType rewrites
 * integer-value and nullable intersection constructors, and turns captured types into
 * CapturedSubtype instances for subtyping.
 */
package io.neun

abstract class TypePreparer : AbstractTypePreparer() {
    object TypePreparerDefault : TypePreparer()

    override fun prepareType(typeMarker: KotlinTypeMarker): UnwrappedType {
        /**
         * Any other marker kind fails here with IllegalArgumentException.
         */
        require(typeMarker is TypeResult)
        val type: UnwrappedType = typeMarker.unwrap()
        val preparedType = when (type) {
            is ExprType -> approximateType(type)
            is BoundedType -> {
                val lowerType = approximateType(type.lowerBound())
                val upperType = approximateType(type.upperBound())
                // Bounds are compared by reference, so an unchanged flexible type is returned as
                // the same object.
                if (lowerType === type.lowerBound() && upperType === type.upperBound()) type else TypeFactories.flexibleType(lowerType, upperType)
            }
            else -> throw NoWhenBranchMatchedException()
        }
        return EnhancementUtils.inheritEnhancement(preparedType, type, this::prepareType)
    }


    fun approximateType(type: ExprType): ExprType {
        val constructor = type.typeConstructor()
        if (constructor !is CapturedConstructor) {
            // An integer-value type becomes an intersection of its supertypes, each made nullable
            // exactly when the original type is marked nullable.
            if (constructor is IntegerValueConstructor) {
                val newSupertypes = constructor.supertypes().map { supertype ->
                    NullabilityUtils.makeNullableAsSpecified(supertype, type.isMarkedNullable())
                }
                val newIntersection = IntersectionConstructor(newSupertypes)
                return TypeFactories.simpleType(type.attributes(), newIntersection, emptyList(), false, type.memberScope())
            }
            if (constructor is IntersectionConstructor && type.isMarkedNullable()) {
                var newAlternative: TypeResult? = null
                val intersection: IntersectionConstructor = constructor
                var changed = false
                val newSupertypes = intersection.supertypes().map {
                    val notNullType = EqualityHelper.makeNotNull(it)
                    // changed turns true for any supertype. A new constructor with not-null
                    // supertypes and alternative is therefore built whenever the intersection has
                    // supertypes, and an empty one is reused as is.
                    changed = true
                    notNullType
                }
                var newConstructor: IntersectionConstructor? = null
                if (changed) {
                    val alternative = intersection.alternativeType()
                    if (alternative != null) {
                        newAlternative = EqualityHelper.makeNotNull(alternative)
                    }
                    newConstructor = IntersectionConstructor(newSupertypes).setAlternative(newAlternative)
                }
                return (newConstructor ?: intersection).createType()
            }
            return type
        }
        val projection = constructor.projection
        // Only an IN projection supplies a lower type; for example, a captured in String gives
        // String. Other projections give null.
        val lowerType = if (projection.projectionKind() == VarianceKind.IN_VARIANCE) projection.type?.unwrap() else null
        val newConstructor = constructor.newConstructor()
        // The subtype constructor is created once and stored on the captured constructor, so later
        // calls reuse it.
        if (newConstructor == null) {
            val capturedProjection = constructor.projection
            val supertypes = constructor.supertypes().map { it.unwrap() }
            constructor.setNewConstructor(CapturedSubtypeConstructor(capturedProjection, supertypes))
        }

        return CapturedSubtype(CaptureMode.FOR_SUBTYPING, constructor.newConstructor(), lowerType, type.attributes(), type.isMarkedNullable())
    }
}
