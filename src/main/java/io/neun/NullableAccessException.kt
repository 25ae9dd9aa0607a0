/*
 * Open NullPointerException subclass with no-message and message constructors.
 */
package io.neun

open class NullableAccessException : NullPointerException {

    constructor() : super()

    constructor(s: String?) : super(s)

}
