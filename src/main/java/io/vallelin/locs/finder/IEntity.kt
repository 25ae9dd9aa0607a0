package io.vallelin.locs.finder

/** Builds one of the SDK's parts and hands it out. */
interface IEntity<T> {
    fun get(): T
}
