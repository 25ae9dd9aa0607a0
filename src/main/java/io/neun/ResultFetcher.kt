/*
 * Generic source of result lists of T, queried mostly by folder under different criteria such as
 * paging with sort settings, location, references, selections and business units.
 */
package io.neun

interface ResultFetcher<T> {
    /**
     * The only query that takes a page size and current page.
     */
    fun fetchPage(folder: Folder, sortOptions: SortOptions, sortSpec: SortSpec, pageSize: Int, currentPage: Page): List<T>

    fun fetchByLocation(folder: Folder, location: Location): List<T>

    fun fetchByReference(reference: Folder.Reference): List<T>

    fun fetchForSelection(location: LocationSelection, entity: Entity): List<T>

    fun fetchForNumericSelection(location: NumericLocationSelection, entity: Entity): List<T>

    fun fetchByFilter(folder: Folder, location: Location): List<T>

    fun fetchByBusinessUnit(folder: Folder, businessUnit: BusinessUnit): List<T>

    fun fetchWithOptions(folder: Folder, sortOptions: SortOptions, sortSpec: SortSpec): List<T>

    fun fetchAll(folder: Folder, sortOptions: SortOptions, sortSpec: SortSpec): List<T>
}
