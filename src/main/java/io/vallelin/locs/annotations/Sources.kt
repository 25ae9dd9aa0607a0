package io.vallelin.locs.annotations

/**
 * Marks the SDK's public surface.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Sources
