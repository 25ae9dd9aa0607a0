/*
 * Opens a classpath resource as a stream with URL caching turned off. If this class has no class
 * loader, it falls back to the system class loader. It returns null when the resource is not
 * found.
 */
package io.neun

import java.io.InputStream

class ResourceLoader {
    fun getResourceAsStream(resourceName: String): InputStream? {
        val classLoader = ResourceLoader::class.java.classLoader ?: return ClassLoader.getSystemResourceAsStream(resourceName)
        val url = classLoader.getResource(resourceName) ?: return null
        val urlc = url.openConnection()
        urlc.useCaches = false
        return urlc.getInputStream()
    }
}
