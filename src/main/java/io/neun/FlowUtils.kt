/*
 * Wraps a ResolutionContext and optional CompilerServices in a LazyAnnotationsImpl typed as
 * FqNameSet.
 */
package io.neun

fun ResolutionContext.asWrapped(compilerServices: CompilerServices?): FqNameSet = LazyAnnotationsImpl(
    this,
    compilerServices
)
