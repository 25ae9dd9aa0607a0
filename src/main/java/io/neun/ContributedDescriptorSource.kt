/*
 * Declares two lookups: contributed declarations narrowed by a kind filter and a name predicate,
 * and a single classifier found by name at a lookup location, or null.
 */
package io.neun

public interface ContributedDescriptorSource {

    public fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter = DescriptorKindFilter.ALL,
        nameFilter: (ClassName) -> Boolean = MemberScope.ALL_NAME_FILTER
    ): Collection<DeclarationContainer>

    public fun getContributedClassifier(
        name: ClassName,
        location: LookupLocation
    ): ClassifierDescriptor?
}
