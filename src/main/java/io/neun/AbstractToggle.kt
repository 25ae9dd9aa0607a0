/*
 * Abstract base with an enabled flag that starts false and only this class can set; nested Holder
 * keeps a nullable target the same way.
 */
package io.neun

abstract class AbstractToggle 
{
    var enabled : kotlin.Boolean = false
        private set

    class Holder : AbstractToggle() {
        var target: KotlinTypeRefiner? = null
            private set
    }
}
