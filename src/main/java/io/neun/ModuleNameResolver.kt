/*
 * Finds the Java module name of a continuation frame's class through reflection, caching the three
 * reflected methods on first use. If any lookup fails, the cache holds UNAVAILABLE, so every later
 * call returns null without retrying.
 */
package io.neun

import java.lang.reflect.Method

object ModuleNameResolver {

    @JvmField
    var cache: MethodHolder? = null

    @JvmField
    val UNAVAILABLE = MethodHolder(null, null, null)

    class MethodHolder(
        @JvmField val getModuleMethod: Method?,
        @JvmField val getDescriptorMethod: Method?,
        @JvmField val getNameMethod: Method?
    )

    fun getModuleName(frame: ContinuationFrame): String? {
        val holder = cache ?: loadMethods(frame)
        // This is an identity check, so only the shared UNAVAILABLE sentinel matches, not some
        // other holder whose methods are all null.
        if (holder === UNAVAILABLE) return null

        // The chain runs Class.getModule on the frame's class, then Module.getDescriptor, then
        // ModuleDescriptor.name; a null at any step, such as an unnamed module with no descriptor,
        // gives null.
        return holder.getModuleMethod
            ?.invoke(frame.javaClass)
            ?.let { holder.getDescriptorMethod?.invoke(it) }
            ?.let { holder.getNameMethod?.invoke(it) }
            ?.let { it as? String }
    }

    fun loadMethods(frame: ContinuationFrame): MethodHolder {
        return try {
            val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")

            val classOfModule = frame.javaClass.classLoader.loadClass("java.lang.Module")
            val getDescriptorMethod = classOfModule.getDeclaredMethod("getDescriptor")

            val classOfDescriptor = frame.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
            val getNameMethod = classOfDescriptor.getDeclaredMethod("name")

            MethodHolder(getModuleMethod, getDescriptorMethod, getNameMethod).also { cache = it }
        } catch (ignore: Exception) {
            UNAVAILABLE.also { cache = it }
        }
    }
}
