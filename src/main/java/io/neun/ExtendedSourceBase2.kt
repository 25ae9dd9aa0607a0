/*
 * Adds no members and only extends ExtendedSourceBase.
 */
package io.neun

interface ExtendedSourceBase2 : ExtendedSourceBase
