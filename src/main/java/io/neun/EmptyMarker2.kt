/*
 * Declares a class with no members, state or behaviour.
 */
package io.neun

class EmptyMarker2
