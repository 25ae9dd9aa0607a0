package io.neun

/**
 * Six-parameter call form, whose R is also the ResultMarker result type.
 */
interface SixArgFunction<P1, P2, P3, P4, P5, P6, R> : ResultMarker<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4, p5: P5, p6: P6): R
}
