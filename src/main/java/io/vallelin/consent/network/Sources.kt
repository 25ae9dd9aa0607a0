package io.vallelin.consent.network

/**
 * Marks the consent module's public surface.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Sources
