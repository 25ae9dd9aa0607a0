/*
 * Wraps an enum's values array in an EnumValuesList, exposed as EnumList.
 */
package io.neun

object EnumEntriesFactory {

    @JvmStatic
    fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumList<E> = EnumValuesList(entries)
}
