/*
 * Marker interface with no members.
 */
package io.neun

interface Tag
