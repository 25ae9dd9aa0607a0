/*
 * Declares operations on types and class declarations: approximating, recording, intersecting,
 * debug and type names, and a default value of type T.
 */
package io.neun

interface TypeCalculator<T> {
    fun approximate(type: TypeResult): TypeResult?
    fun record(type: TypeResult, classDeclaration: ClassDeclaration)
    fun getDebugName(classDeclaration: ClassDeclaration): String
    fun intersect(types: Collection<TypeResult>): TypeResult
    fun getDefault(classDeclaration: ClassDeclaration): T
    fun getTypeName(classDeclaration: ClassDeclaration): String
}
