/*
 * Extends CallableMember with one withParams method that returns another QueryBuilder.
 */
package io.neun;

import java.util.List;

import kotlin.Pair;

public interface QueryBuilder extends CallableMember {
  QueryBuilder withParams(TypeResult firstType, List<TypeResult> types, TypeResult lastType, Pair<b10.a<?>, ?> pair);
}
