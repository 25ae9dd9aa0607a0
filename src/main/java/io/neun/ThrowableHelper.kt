/*
 * Open helper whose defaults subclasses can override: it supplies a default platform logger and
 * adds suppressed exceptions through reflection. SuppressedMethods looks up Throwable's
 * addSuppressed and getSuppressed once, when it is first used; if addSuppressed is not found,
 * addSuppressed here does nothing.
 */
package io.neun

import java.lang.reflect.Method
import java.util.regex.MatchResult

open class ThrowableHelper {

    open fun createLogger(): PlatformLogger {
        return DefaultPlatformLogger()
    }

    open fun parseMatch(result: MatchResult, input: String): MatchedGroup {
        throw NullPointerException()
    }

    open fun addSuppressed(throwable: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(throwable, exception)
    }

    object SuppressedMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // Matches only the overload that takes exactly one Throwable parameter.
            addSuppressedMethod = throwableMethods.find { throwableMethod ->
                throwableMethod.name == "addSuppressed" &&
                    throwableMethod.parameterTypes.singleOrNull() == Throwable::class.java
            }
            // getSuppressed is matched by name alone.
            getSuppressedMethod = throwableMethods.find { throwableMethod ->
                throwableMethod.name == "getSuppressed"
            }
        }
    }
}
