/*
 * Abstract base for read-only collections whose elements are typed as Any.
 */
package io.neun

abstract class ObjectCollection : Collection<Any>
