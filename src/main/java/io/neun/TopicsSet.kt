/*
 * Wraps a topic list whose equality ignores order.
 */
package io.neun

import java.util.Objects

class TopicsSet(val topics: List<Topic>) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is TopicsSet) return false
        if (topics.size != o.topics.size) return false
        // Size check plus set comparison: [a, a, b] equals [b, b, a], but [a, b] never equals [a,
        // a, b].
        return HashSet(topics) == HashSet(o.topics)
    }

    // Order-independent, consistent with equals
    override fun hashCode(): Int = Objects.hash(HashSet(topics))

    override fun toString(): String {
        return "Topics=$topics"
    }
}
