/*
 * Represents an enum entry constant as a pair of class id and entry name, and resolves its type to
 * the enum class's default type.
 */
package io.neun

class EnumConstantValue(
    private val enumClassId: ClassId,
    private val enumEntryName: ClassName
) : ValueHolder3<Pair<ClassId, ClassName>>(
    enumClassId to enumEntryName
) {
    override fun resolve(scope: ScopedDescriptor): TypeResult {
        // If the class is not found or is not an enum, this yields an ERROR_ENUM_TYPE error type
        // that carries the class id and the entry name.
        return ClassResolver.findClass(
            scope,
            enumClassId
        )?.takeIf { DescriptorChecks.isEnumClass(it) }?.defaultType() ?: ErrorScopeTypes.createErrorType(
            ErrorTypeKind.ERROR_ENUM_TYPE,
            enumClassId.toString(),
            enumEntryName.toString()
        )
    }

    /**
     * For example, a class id rendering as Color with entry RED gives Color.RED.
     */
    override fun toString(): String = enumClassId.asString() + "." + enumEntryName
    fun getEnumEntryName() = enumEntryName
}
