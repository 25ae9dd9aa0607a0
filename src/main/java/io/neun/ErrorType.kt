/*
 * Models an unresolved type that keeps its kind, type arguments, nullability and message
 * arguments. Changing nullability or arguments builds a new copy, while both annotation and
 * refinement requests return this same instance.
 */
package io.neun

class ErrorType(
    override val constructor: TypeConstructor,
    override val memberScope: MemberScope,
    val errorKind: ErrorTypeKind,
    override val arguments: List<TypeArgumentProjection> = emptyList(),
    override val isMarkedNullable: Boolean = false,
    private vararg val formatArgs: String
) : ExprType() {
    /**
     * Always empty, so any annotations passed in through refineType are not kept.
     */
    override val annotations: Annotations2
        get() = Annotations2.empty()
    /**
     * Computed once at construction by filling formatArgs into the kind's message format;
     * String.format throws if the format needs more arguments than were given.
     */
    val formattedName = String.format(errorKind.messageFormat(), *formatArgs)

    override fun makeNullableAsSpecified(markedNullable: Boolean): UnwrappedExprType {
        return makeNullableImpl(markedNullable)
    }

    override fun makeNullableImpl(markedNullable: Boolean): ExprType {
        return ErrorType(
            constructor,
            memberScope,
            errorKind,
            arguments,
            markedNullable,
            *formatArgs
        )
    }

    override fun replaceAnnotations(refiner: KotlinTypeRefiner): UnwrappedExprType {
        return replaceAnnotationsImpl(refiner)
    }

    /**
     * Ignores the refiner and returns this instance.
     */
    override fun replaceAnnotationsImpl(refiner: KotlinTypeRefiner): ErrorType {
        return this
    }

    override fun refineType(newAnnotations: Annotations2): UnwrappedExprType {
        return refineTypeImpl(newAnnotations)
    }

    override fun refineTypeImpl(newAnnotations: Annotations2): ExprType {
        return this
    }

    /**
     * Copies every field except arguments, so nullability and format arguments carry over
     * unchanged.
     */
    fun withArguments(list: List<TypeArgumentProjection>): ErrorType {
        return ErrorType(
            constructor,
            memberScope,
            errorKind,
            list,
            isMarkedNullable,
            *formatArgs
        )
    }
}
