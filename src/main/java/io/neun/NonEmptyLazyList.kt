/*
 * A LazyListBase whose isEmpty answers false without consulting the computation.
 */
package io.neun

class NonEmptyLazyList(
    storageManager: StorageManager,
    computation:()->List<LazyListItem>
):LazyListBase(storageManager,computation){
override fun isEmpty(): Boolean =false
}
