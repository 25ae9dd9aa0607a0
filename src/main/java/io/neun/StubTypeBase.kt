/*
 * Base for stub types tied to a type variable. They carry no arguments or attributes, use an error
 * scope named after the variable, and differ only in nullability, which subclasses produce through
 * makeNullableInternal.
 */
package io.neun

abstract class StubTypeBase(
    val originalType: TypeVariableNode,
    private val isMarkedNullable: Boolean
) : ExprType() {
    override val memberScope: MemberScope = ErrorScopeTypes.createScope(
        MessageFormatSource.STUB_TYPE_SCOPE, originalType.toString()
    )

    override val attributes: TypeAttributeSet
        get() = TypeAttributeSet.empty()

    override val arguments: List<TypeArgumentProjection>
        get() = emptyList()

    override fun isNullable(): Boolean = isMarkedNullable

    override fun replaceAttributes(newAttributes: TypeAttributeSet): ExprType =
        this

    /**
     * Returns this when the nullability already matches, e.g. a non-null stub asked for false
     * comes back as is.
     */
    override fun makeNullableAsSpecified(b: Boolean): ExprType =
        if (b == isNullable()) this else makeNullableInternal(b)

    override fun refine(ce: KotlinTypeRefiner): StubTypeBase = this

    /**
     * Creates a stub type like this one with the specified [newNullability].
     */
    abstract fun makeNullableInternal(newNullability: Boolean): StubTypeBase

    companion object
}
