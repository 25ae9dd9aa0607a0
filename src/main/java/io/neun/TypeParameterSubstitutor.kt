/*
 * Resolves type parameters declared by owner into LazyTypeParameter objects, memoized through the
 * context's storage manager. Each index is the value typeParameterIndices holds for the parameter
 * plus typeParameterOffset, so a stored 1 with offset 2 gives 3. Parameters absent from that map
 * are delegated to the context's own typeParameterResolver.
 */
package io.neun

class TypeParameterSubstitutor(
        val context: LazyResolveContext,
        val containingDeclaration: DeclarationContainer,
        owner: TypeParameterOwner,
        val typeParameterOffset: Int
) : TypeParameterResolver {
    val typeParameterIndices: Map<SourceTypeParameter, Int> = IndexUtils.mapToIndex(owner.typeParameters)

    val substitutionCache: MemoizedLookup<SourceTypeParameter, LazyTypeParameter?> = context.storageManager().createNullableMemoizer { param: SourceTypeParameter ->
        typeParameterIndices[param]?.let {
            LazyTypeParameter(
                    ResolverContexts.copyWithAnnotations(ResolverContexts.childContext(context, this@TypeParameterSubstitutor), containingDeclaration.annotations),
                    param, typeParameterOffset + it, containingDeclaration)
        }
    }

    override fun substitute(t: SourceTypeParameter): TypeParameterKey =
            substitutionCache(t) ?: context.typeParameterResolver().substitute(t)
}
