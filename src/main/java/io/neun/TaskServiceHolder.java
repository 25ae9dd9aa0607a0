/*
 * Singleton action that creates one SuspendableTask when it is constructed and forwards each
 * execute call, with its continuation, to that task.
 */
package io.neun;

import kotlin.coroutines.Continuation;

public final class TaskServiceHolder implements SuspendRunner.Action {
    public static final TaskServiceHolder INSTANCE = new TaskServiceHolder();
    public final SuspendableTask taskService;

    public TaskServiceHolder() {
        taskService = TaskFactory.create();
    }

    @Override
    public final Object execute(Continuation<? super TaskResult> continuation) {
        return taskService.execute(continuation);
    }
}
