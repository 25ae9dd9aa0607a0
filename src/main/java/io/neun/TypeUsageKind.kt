/*
 * Two kinds of type usage: as a supertype, or common.
 */
package io.neun

enum class TypeUsageKind {
    SUPERTYPE,
    COMMON
}
