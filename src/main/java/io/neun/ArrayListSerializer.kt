/*
 * Serializes lists by filling an ArrayList while decoding and returning that same ArrayList as the
 * List result. Capacity hints and positional inserts are handed to ArrayList.
 */
package io.neun

internal class ArrayListSerializer<E>(element: KSerializer<E>) :
    CollectionSerializer<E, List<E>, ArrayList<E>>(element) {
    override val descriptor: SerialDescriptor = ArrayListDescriptor(element.descriptor)
    override fun builder(): ArrayList<E> = ArrayList()
    override fun builderSize(builder: ArrayList<E>): Int = builder.size
    override fun checkCapacity(list: ArrayList<E>, size: Int) = list.ensureCapacity(size)
    override fun insert(builder: ArrayList<E>, index: Int, element: E) {
        builder.add(index, element)
    }

    /**
     * An ArrayList argument is returned as is, without a copy. Any other list is copied into a new
     * ArrayList.
     */
    override fun toBuilder(list: List<E>) = if (list is ArrayList) list else ArrayList(list)
    override fun toResult(builder: ArrayList<E>): List<E> = builder
}
