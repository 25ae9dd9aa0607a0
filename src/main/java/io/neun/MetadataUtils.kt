/*
 * Holds two top-level values: the Java Class of Kotlin's Metadata annotation and a plain object
 * named lock.
 */
package io.neun

import kotlin.Metadata

val metadataClass: Class<Metadata> = Metadata::class.java

val lock: Any = Any()
