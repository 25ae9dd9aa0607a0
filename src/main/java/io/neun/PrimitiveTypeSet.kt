/*
 * Holds one precomputed set of ClassIds for the number types, string, boolean and enum. The
 * LinkedHashSet keeps insertion order, and both getters return that same set.
 */
package io.neun

object PrimitiveTypeSet {
    private val types: Set<ClassId> = (TypeProjection.numberTypes.map { type ->
        TypeNames.nameOf(type)
    } + TypeNames.Builtins.stringType.toQualifiedName() + TypeNames.Builtins.booleanType.toQualifiedName() +
            TypeNames.Builtins.enumType.toQualifiedName()).mapTo(LinkedHashSet()) { name ->
        ClassId.of(name)
    }

    fun getTypeSet(): Set<ClassId> = types

    fun getClassIds(): Set<ClassId> = types
}
