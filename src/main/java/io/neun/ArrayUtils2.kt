/*
 * Copies a collection's elements into an array by iterating rather than trusting the size alone.
 * The reported size sets only the first allocation: the result is trimmed when the iterator runs
 * out early and grown when it keeps going. toArray always returns an Object-typed array, while
 * toArrayInto reuses the caller's array or makes a new one of the same component type.
 */
package io.neun

object ArrayUtils2 {
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        // Both empty cases return the one shared EMPTY_ARRAY, so callers get the same instance
        // every time.
        return if (size == 0) EMPTY_ARRAY
        else collection.iterator().let { iter ->
            if (!iter.hasNext()) EMPTY_ARRAY
            else {
                var i = 0
                var result: Array<Any?> = arrayOfNulls(size)
                while (true) {
                    result[i++] = iter.next()
                    if (i >= result.size) {
                        if (!iter.hasNext())
                            break
                        // The collection grew while iterating: enlarge by about half
                        var cap = (i * 3 + 1).ushr(1)
                        if (cap <= i) {
                            if (i >= Int.MAX_VALUE - 2)
                                throw OutOfMemoryError()
                            cap = Int.MAX_VALUE - 2
                        }
                        result = result.copyOf(cap)
                    } else if (!iter.hasNext()) {
                        // Fewer elements arrived than size reported. For example, size 5 with
                        // three elements yielded gives a copy of length 3.
                        result = result.copyOf(i)
                        break
                    }
                }
                result
            }
        }
    }

    fun toArrayInto(collection: Collection<*>, destination: Array<Any?>): Array<Any?> {
        var array: Array<Any?> = destination
        val size = collection.size

        // An empty collection nulls the first slot of a non-empty destination as an end marker and
        // otherwise returns the destination untouched.
        if (size == 0) {
            if (array.size > 0)
                array[0] = null
            return array
        }

        val iter = collection.iterator()
        if (!iter.hasNext()) {
            if (array.size > 0)
                array[0] = null
            return array
        }

        var i = 0
        // The destination is reused when it is large enough. Otherwise a new array of its
        // component type is made reflectively, so a String[] destination yields a String[] result.
        var result: Array<Any?> = if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

        while (true) {
            result[i++] = iter.next()
            if (i >= result.size) {
                if (!iter.hasNext())
                    break
                // The collection grew while iterating: enlarge by about half
                var cap = (i * 3 + 1).ushr(1)
                if (cap <= i) {
                    if (i >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    cap = Int.MAX_VALUE - 2
                }
                result = result.copyOf(cap)
            } else if (!iter.hasNext()) {
                // In the caller's array only slot i is nulled. A 5-slot array given 3 elements
                // gets null at index 3 and keeps its old value at index 4.
                if (result === array) {
                    array[i] = null
                    return array
                }
                return result.copyOf(i)
            }
        }
        return result
    }

    private val EMPTY_ARRAY: Array<Any?> = arrayOf()
}
