package io.neun

/**
 * Tells whether a runtime permission is granted.
 */
fun interface PermissionGrantChecker {
    fun isGranted(permission: String): Boolean
}
