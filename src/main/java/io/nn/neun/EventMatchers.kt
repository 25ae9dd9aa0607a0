/*
 * Provides static predicates that search an event's thread data and a tree of entries for a given
 * number, plus a shared number format.
 */
package io.nn.neun

import java.text.DecimalFormat
import io.sentry.s

object EventMatchers {

    /**
     * Returns false when o0() yields null. Otherwise returns true if any thread's name, or any
     * stack frame's function or module, contains the text of targetThreadId, ignoring case. This
     * is a substring test, not an exact match.
     */
    @JvmStatic
    fun hasMatchingThread(event: s, targetThreadId: Int): Boolean {
        val threadInfo = event.o0() ?: return false
        return threadInfo.any { thread ->
            thread.name()?.contains(targetThreadId.toText(), ignoreCase = true) == true ||
                    thread.stacktrace()?.frames()?.any { frame ->
                        frame.function()?.contains(targetThreadId.toText(), ignoreCase = true) == true ||
                                frame.module()?.contains(targetThreadId.toText(), ignoreCase = true) == true
                    } == true
        }
    }

    /**
     * Searches depth-first down to depth levels below entries: depth 0 checks only the given list,
     * and depth 1 also checks each node's children. A null list gives false, and the value test is
     * case-sensitive.
     */
    @JvmStatic
    fun hasVisibleEntry(
        entries: List<Entry>?,
        targetVisibility: Int,
        depth: Int,
    ): Boolean {
        if (entries != null) {
            for (node in entries) {
                if (node.name() == "visible" && node.value()?.contains(targetVisibility.toText()) == true) {
                    return true
                }

                if (depth > 0) {
                    val found = hasVisibleEntry(node.children(), targetVisibility, depth - 1)
                    if (found) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The pattern #.## keeps at most two fraction digits and drops trailing zeros, so 2.50 formats
     * as "2.5".
     */
    @JvmField
    val decimalFormat = DecimalFormat("#.##")
}
