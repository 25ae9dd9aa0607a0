/*
 * Declares an empty marker interface with no members.
 */
package io.neun

interface Intersection
