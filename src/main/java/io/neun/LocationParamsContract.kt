/*
 * Declares LocationParamsContract as an ExtendedSourceBase with no members of its own.
 */
package io.neun

interface LocationParamsContract : ExtendedSourceBase
