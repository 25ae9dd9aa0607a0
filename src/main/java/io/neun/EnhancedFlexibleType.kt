/*
 * Wraps a FlexibleType together with an enhancement TypeResult. It keeps the origin's bounds and
 * constructor, while rendering, refinement and nullability changes also reach the enhancement.
 */
package io.neun

class EnhancedFlexibleType(
    override val origin: FlexibleType,
    override val enhancement: TypeResult,
) : FlexibleType(origin.lowerBound, origin.upperBound),
    EnhancedType {

    override fun renderType(
        renderer: Renderer,
        gsonFieldNamingPolicy: RenderOptions,
    ): String = if (gsonFieldNamingPolicy.shouldRenderEnhancement) {
        renderer.renderEnhancement(enhancement)
    } else
        origin.renderType(renderer, gsonFieldNamingPolicy)

    override fun refine(typeTable: KotlinTypeRefiner): EnhancedFlexibleType =
        EnhancedFlexibleType(
            typeTable.refineType(origin) as FlexibleType,
            typeTable.refineType(enhancement)
        )

    /**
     * The requested nullability is applied to both sides: the origin becomes the lower bound and
     * the unwrapped enhancement the upper.
     */
    override fun makeNullableAsSpecified(nullable: Boolean) =
        FlexibleTypeFactory.create(
            lowerBound = origin.makeNullableAsSpecified(nullable),
            upperBound = enhancement.unwrap().makeNullableAsSpecified(nullable),
        )

    /**
     * New annotations go only on the origin, used as the lower bound, while the enhancement is
     * kept as the upper bound unchanged.
     */
    override fun replaceAnnotations(newAnnotations: Annotations2) =
        FlexibleTypeFactory.create(
            lowerBound = origin.replaceAnnotations(newAnnotations = newAnnotations),
            upperBound = enhancement,
        )

    override val constructor: ExprType
        get() = origin.constructor

    override fun toString(): String = "[@EnhancedForWarnings($enhancement)] $origin"
}
