/*
 * Loads the repository entry keyed by accountKey and id.
 */
package io.neun

import kotlinx.coroutines.coroutineScope

suspend fun BaseSuspendFetcher.fetch(id: Int): Any? = coroutineScope {
    repository.load(Utils.buildKey(accountKey, id))
}
