/*
 * Lazy value that lets concurrent first readers each run the initializer. Only the first result is
 * published, through a compare-and-set on the volatile field g, and the initializer is then
 * cleared. Every later read returns that stored value.
 */
package io.neun

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class SafeLazy<T>(@JvmField @Volatile var initializer: (() -> T)?) : Lazy<T>, Serializable {

    // Field name "g" is looked up by the updater below.
    @JvmField
    @Volatile
    var g: Any? = UninitializedValue.INSTANCE

    @JvmField
    val initialValue: Any? = UninitializedValue.INSTANCE

    override val value: T
        get() {
            val value = g

            if (value !== UninitializedValue.INSTANCE) {
                value as T
                return value
            }

            val initializerVal = initializer

            // The initializer is cleared only after a successful compare-and-set, so a null here
            // means g already holds the published value.
            if(initializerVal == null) {
                return g as T
            } else {
                val newValue = initializerVal()
                // A thread that loses the race discards its own result and falls through to return
                // the winner's value from g.
                if (valueUpdater.compareAndSet(this, UninitializedValue.INSTANCE, newValue)) {
                    initializer = null
                    return newValue
                }
            }

            return g as T
        }

    override fun isInitialized(): Boolean = g !== UninitializedValue.INSTANCE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    companion object {
        private val valueUpdater = AtomicReferenceFieldUpdater.newUpdater(SafeLazy::class.java, Any::class.java, "g")
    }
}
