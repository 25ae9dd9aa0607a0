/*
 * Marker interface with seven covariant parameter types and result type R.
 */
package io.neun

interface SevenParamFunction<out P1, out P2, out P3, out P4, out P5, out P6, out P7, out R> :
    ResultMarker<R>
