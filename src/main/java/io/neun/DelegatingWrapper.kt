package io.neun

/**
 * Base class for decorated [ExpressionType].
 *
 * Delegates the [ExpressionType] methods to [delegate].
 * Allows you to change behavior by overriding some of them.
 */
abstract class DelegatingWrapper : ExpressionType() {
    /**
     * The base type of the wrapper.
     */
    abstract val delegate: ExpressionType

    /**
     * Creates a new instance of [DelegatingWrapper] with the new base type [delegate].
     */
    abstract fun withDelegate(delegate: ExpressionType): DelegatingWrapper

    /**
     * Rewraps the refined delegate with withDelegate so the subclass's wrapper survives
     * refinement; the cast throws if refineType returns anything other than an ExpressionType.
     */
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): ExpressionType =
        withDelegate(kotlinTypeRefiner.refineType(delegate) as ExpressionType)

    /**
     * Each of these forwards unchanged, so a subclass overrides only the ones it changes.
     */
    override fun getAnnotations(): Annotations = delegate.getAnnotations()

    override fun getConstructor(): TypeConstructor = delegate.getConstructor()

    override fun getArguments(): List<TypeArgumentProjection> = delegate.getArguments()

    override fun isNullable(): Boolean = delegate.isNullable()

    override fun getMemberScope(): MemberScope = delegate.getMemberScope()
}
