/*
 * Maps an expression type for a class id; Identity returns the type unchanged.
 */
package io.neun

interface ResultTransformer {
  fun transform(classId: ClassId, type: ExprType): ExprType

  object Identity : ResultTransformer {

    override fun transform(classId: ClassId, type: ExprType): ExprType = type
  }
}
