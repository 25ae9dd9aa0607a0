/*
 * Lists three nullability modes: forced flexibility, nullable and not-null.
 */
package io.neun

enum class NullabilityQualifier {
    FORCE_FLEXIBILITY,
    NULLABLE,
    NOT_NULL
}
