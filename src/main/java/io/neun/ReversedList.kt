/*
 * Presents a mutable list in reverse order without copying it. Each read, write and iterator step
 * becomes the opposite operation or the mirrored index on the backing list. Changes made through
 * either list are therefore visible in the other.
 */
package io.neun

internal class ReversedList<T>(private val delegate: MutableList<T>) : AbstractMutableList<T>() {

    override val size: Int get() = delegate.size

    override fun listIterator(): MutableListIterator<T> = this.listIterator(0)

    override fun listIterator(index: Int): MutableListIterator<T> {
        return object : MutableListIterator<T> {
            private val delegateIterator: MutableListIterator<T> =
                delegate.listIterator(IndexMapper.insertIndex(this@ReversedList, index))

            /**
             * After the insert, the backing cursor sits after the new element. Stepping back once
             * means next() returns the element it would have returned before, and previous()
             * returns the new one, as ListIterator.add requires.
             */
            override fun add(element: T) {
                delegateIterator.add(element)
                delegateIterator.previous()
            }

            /**
             * Directions swap: moving forward in the view walks the backing iterator backward, and
             * vice versa.
             */
            override fun hasNext(): Boolean = delegateIterator.hasPrevious()
            override fun hasPrevious(): Boolean = delegateIterator.hasNext()
            override fun next(): T = delegateIterator.previous()
            override fun nextIndex(): Int = IndexMapper.reverseIndex(this@ReversedList, delegateIterator.previousIndex())
            override fun previous(): T = delegateIterator.next()
            override fun previousIndex(): Int = IndexMapper.reverseIndex(this@ReversedList, delegateIterator.nextIndex())

            override fun remove() = delegateIterator.remove()
            override fun set(element: T) = delegateIterator.set(element)
        }
    }

    override fun add(index: Int, element: T) {
        delegate.add(IndexMapper.insertIndex(this, index), element)
    }

    override fun clear() {
        delegate.clear()
    }

    override fun removeAt(index: Int): T {
        return delegate.removeAt(IndexMapper.elementIndex(this, index))
    }

    override fun get(index: Int): T {
        return delegate[IndexMapper.elementIndex(this, index)]
    }

    override fun iterator(): MutableIterator<T> = this.listIterator(0)

    override fun set(index: Int, element: T): T {
        return delegate.set(IndexMapper.elementIndex(this, index), element)
    }
}
