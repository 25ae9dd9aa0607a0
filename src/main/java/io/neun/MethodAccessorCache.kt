package io.neun

import java.lang.reflect.Method

internal class MethodAccessorCache private constructor() {
    class MethodPair(// Cached reflection accessor for getType. Null if not available
        @JvmField val typeMethod: Method?,
        // Cached reflection accessor for getAccessor. Null if not available
        @JvmField val accessorMethod: Method?
    )

    /**
     * The first component resolved decides the cached pair for every later call, whatever its
     * class.
     */
    companion object {
        // Lazily-initialized singleton pair of getType/getAccessor methods
        private var cachedAccessors: MethodPair? = null

        // Resolve the getType and getAccessor methods, if present, caching them for reuse
        fun getAccessors(component: Any): MethodPair = cachedAccessors ?: resolveAccessors(component).also { cachedAccessors = it }

        /**
         * Both methods must exist; if either is missing, both entries are null.
         */
        fun resolveAccessors(component: Any): MethodPair = try {
            val cls = component.javaClass
            MethodPair(
                typeMethod = cls.getMethod("getType"),
                accessorMethod = cls.getMethod("getAccessor")
            )
        } catch (e: NoSuchMethodException) {
            MethodPair(typeMethod = null, accessorMethod = null)
        }

        /**
         * Null when getAccessor is absent; a result that is not a Method throws
         * ClassCastException.
         */
        fun readAccessor(component: Any): Method? = getAccessors(component).accessorMethod?.invoke(component) as Method?

        fun readType(component: Any): Class<*>? = getAccessors(component).typeMethod?.invoke(component) as Class<*>?
    }
}
