package io.neun

import kotlinx.coroutines.coroutineScope

suspend fun AdRequestHandler.runGuarded(
	timeoutMillis: Long,
	task: AdTask
): Any? = coroutineScope {
	if (task is SkippableAdTask && flag.get()) {
		// the flag is already set, so the task is not run
		emptyList<Any?>()
	} else {
		// Captured so that execute runs in this coroutineScope, which waits for its children.
		val scope = this
		flag.runAtomicFlag {
			execute(scope, task, timeoutMillis)
		}
	}
}
