/*
 * Covariant marker interface tagging a type with a result type R.
 */
package io.neun

public interface ResultMarker<out R>
