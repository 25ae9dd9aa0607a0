/*
 * Represents a captured type as an immutable ExprType, where refinement, nullability and attribute
 * changes each build a new CapturedType instead of changing this one. substituteType refines the
 * projection held in attributes and the optional delegateType, and refineUnwrapped delegates to
 * it. withNullability routes to makeNullable, and replaceAttributes routes to withAttributes. The
 * type reports no arguments and an error member scope.
 */
package io.neun

public class CapturedType(
    public val annotations: CapturedTypeConstructor,
    public override val attributes: CapturedProjection,
    public val delegateType: UnwrappedType?,
    public override val typeParameter: Annotations2 = Annotations2.EMPTY,
    public override val isMarkedNullable: Boolean = false,
    public val isCaptured: Boolean = false
) : ExprType(), Attachable {

    /**
     * Builds the CapturedProjection from projection and typeParameter. The other properties take
     * their defaults: Annotations2.EMPTY, not nullable and isCaptured false.
     */
    public constructor(
        annotations: CapturedTypeConstructor,
        delegateType: UnwrappedType?,
        projection: TypeArgumentProjection,
        typeParameter: TypeParameterKey
    ) : this(
        annotations,
        CapturedProjection(projection, typeParameter = typeParameter),
        delegateType
    )

    public override val arguments: List<TypeArgumentProjection>
        /**
         * For captured types, arguments are always empty.
         */
        get() = emptyList()

    /**
     * createErrorScope is called on every access, and nothing is cached.
     */
    public override val memberScope: MemberScope
        get() = ErrorScopeTypes.createErrorScope(
            MessageFormatSource.CAPTURED_TYPE_SCOPE,
            true
        )

    override fun substituteType(kotlinTypeRefiner: KotlinTypeRefiner): CapturedType {
        val refineProjection = attributes.refine(kotlinTypeRefiner)
        val refinedUpperBound = delegateType?.let {
            kotlinTypeRefiner.refineType(it).unwrap()
        }
        // The copy keeps typeParameter and nullability but resets isCaptured to false. A null
        // delegateType stays null.
        return CapturedType(annotations, refineProjection, refinedUpperBound, typeParameter, isMarkedNullable, false)
    }

    override fun refineUnwrapped(kotlinTypeRefiner: KotlinTypeRefiner): UnwrappedType {
        return substituteType(kotlinTypeRefiner)
    }

    override fun makeNullable(nullable: Boolean): CapturedType {
        return CapturedType(annotations, attributes, delegateType, typeParameter, nullable, false)

    }

    override fun withNullability(nullable: Boolean): ExprType {
        return makeNullable(nullable)

    }

    override fun replaceAttributes(newAttributes: Annotations2): UnwrappedType {
        return withAttributes(newAttributes)
    }

    override fun withAttributes(newAttributes: Annotations2): ExprType {
        // Unlike substituteType and makeNullable, this copy carries isCaptured over.
        return CapturedType(annotations, attributes, delegateType, newAttributes, isMarkedNullable, isCaptured)
    }


}
