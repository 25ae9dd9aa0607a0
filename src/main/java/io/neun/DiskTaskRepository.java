/*
 * Keeps task bookkeeping in two database tables, one for scheduled tasks and one for running
 * tasks, plus a stored preference for the last intensive run time. Tasks come in as
 * AudioStateEvent objects. taskMapper reverts them to TaskEntity rows, the table factories turn
 * rows into ContentValues, and reads convert rows back. Each table access holds the monitor of
 * database, and nested calls re-enter that same monitor. Construction clears the running table and
 * returns started scheduled tasks to waiting. Lookups and deletes match rows by task name, while
 * updates and findById use the row id.
 */
package io.neun;

import android.content.ContentValues;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * It maintains the state of task information regarding which tasks are scheduled and which ones are
 * currently running
 */
public final class DiskTaskRepository implements TaskRepository {

    public final ContentValuesFactory<TaskEntity> runningTaskTable;
    public final ContentValuesFactory<TaskEntity> scheduledTaskTable;
    /**
     * Set when a task with a SEND_MLVIS_LOGS job is added as running, and cleared when such a task
     * is removed. It lives only in memory, so a new instance starts at false whatever the tables
     * hold.
     */
    public AtomicBoolean mlvisTaskRunning;
    public final BundleConverter<TaskEntity, AudioStateEvent> taskMapper;
    public final DatabaseSource database;
    public final KeyValueStore preferences;

    static final String LAST_INTENSIVE_TASK_RUN_TIME_KEY = "last_intensive_task_run_time";

    @Override
    public final long getLastIntensiveTaskRunTime() {
        // Gives 0 when no time has been stored yet.
        return preferences.getLong(LAST_INTENSIVE_TASK_RUN_TIME_KEY, Long.valueOf(0L)).longValue();
    }

    @Override
    public final void setLastIntensiveTaskRunTime(long time) {
        preferences.putLong(LAST_INTENSIVE_TASK_RUN_TIME_KEY, time);
    }

    @Override
    public final boolean isCurrentlyRunning(AudioStateEvent task) {
        return isTaskPresentIn(task, runningTaskTable);
    }

    public DiskTaskRepository(DatabaseSource database, BundleConverter<TaskEntity, AudioStateEvent> taskMapper, ContentValuesFactory<TaskEntity> runningTaskTable, ContentValuesFactory<TaskEntity> scheduledTaskTable, KeyValueStore preferences) {
        this.database = database;
        this.taskMapper = taskMapper;
        this.runningTaskTable = runningTaskTable;
        this.scheduledTaskTable = scheduledTaskTable;
        this.preferences = preferences;
        mlvisTaskRunning = new AtomicBoolean(false);
        Logger3.debug("DiskTaskRepository", "init");
        // Runs while the constructor is still executing, so the reset finishes before any other
        // method can use this instance.
        initialize();
    }

    /**
     * Loads every row of the given table and scans for a row whose name equals the task name, so
     * the cost grows with table size. Ids and other fields are not compared.
     */
    public final boolean isTaskPresentIn(AudioStateEvent task, ContentValuesFactory<TaskEntity> table) {
        synchronized (database) {
            List<TaskEntity> rows = DatabaseSource.DefaultImpls.select(database, table, null, null, 6, null);
            boolean exists = false;
            for (TaskEntity taskEntity : rows) {
                if (ObjectUtils.equal(taskEntity.name, task.name)) {
                    exists = true;
                    break;
                }
            }
            Logger3.debug("DiskTaskRepository", task.logPrefix() + " Task " + task.name + " present in table " + (table.tableName()) + ": " + exists);
            return exists;
        }
    }

    @Override
    public final boolean isScheduledTask(AudioStateEvent task) {
        return isTaskPresentIn(task, scheduledTaskTable);
    }

    public final void initialize() {
        synchronized (database) {
            // Running rows left from an earlier instance do not describe live work here, so they
            // are dropped before the scheduled rows are reset.
            this.database.deleteAll(this.runningTaskTable);
            resetRunningScheduledTasks2();
            UnitValue unit = UnitValue.INSTANCE;
        }
    }

    /**
     * Rewrites only rows whose state column is STARTED. Each row keeps every other field and gets
     * WAITING_FOR_TRIGGERS, so a task cut off mid-run can be triggered again. Called from
     * initialize, it runs under the database monitor; called alone, it takes no lock.
     */
    public final void resetRunningScheduledTasks2() {
        Logger3.debug("DiskTaskRepository", "resetRunningScheduledTasks() called");
        List<TaskEntity> scheduledTasks = database.selectWhere(scheduledTaskTable, DbValues.singleton("state"), DbValues.singleton(TaskState.STARTED.name()));
        Logger3.debug("DiskTaskRepository", (scheduledTasks.size()) + " tasks to be reset.");
        for (TaskEntity taskEntity : scheduledTasks) {
            Logger3.debug("DiskTaskRepository", "Resetting task " + taskEntity.name);
            String state = TaskState.WAITING_FOR_TRIGGERS.name();
            // Same row with the state put back to waiting
            TaskEntity updated = new TaskEntity(taskEntity.id, taskEntity.name, taskEntity.dataEndpoint,
                    taskEntity.executeTriggers, taskEntity.interruptionTriggers, taskEntity.initialDelay,
                    taskEntity.repeatPeriod, taskEntity.spacingDelay, taskEntity.repeatCount, taskEntity.jobs,
                    taskEntity.scheduleType, taskEntity.timeAdded, taskEntity.scheduleExecutionTime,
                    taskEntity.lastSuccessfulExecutionTime, taskEntity.lastAttemptTime, taskEntity.executionCount,
                    state, taskEntity.rescheduleOnFail, taskEntity.networkIntensive, taskEntity.useCrossTaskDelay,
                    taskEntity.scheduledInPipeline, taskEntity.consumesData, taskEntity.dataPolicy,
                    taskEntity.wifiOnly, taskEntity.dataLimitBytes, taskEntity.dataLimitWindow,
                    taskEntity.chargingRequired, taskEntity.priority, taskEntity.jobResults, taskEntity.retryCount,
                    taskEntity.lastError, taskEntity.metadata);
            ContentValues contentValues = scheduledTaskTable.toContentValues(updated);
            // The row is rewritten by its id rather than deleted and inserted again.
            database.update(scheduledTaskTable, contentValues, updated.id);
        }
    }

    @Override
    public final long addCurrentlyRunningTask2(AudioStateEvent task) {
        Logger3.debug("DiskTaskRepository", "addCurrentlyRunningTask() called with: task = " + task.name);
        synchronized (database) {
            Logger3.debug("DiskTaskRepository", (task.logPrefix()) + " Adding to currently running tasks");
            // The running row is a copy of the task with state STARTED. AudioStateEvent.copy and
            // its last argument decide which other fields the copy keeps.
            AudioStateEvent devoid = AudioStateEvent.copy(task, 0L, null, null, null, null, null, TaskState.STARTED, false, null, 1073709055);
            TaskEntity taskEntity = taskMapper.revert(devoid);
            ContentValues contentValues = runningTaskTable.toContentValues(taskEntity);
            if (requiresMlvisLogs(task)) {
                mlvisTaskRunning.set(true);
            }
            database.insert(runningTaskTable, contentValues);
        }
        // Returns 1 whatever insert produced.
        return 1L;
    }

    /**
     * True when any job's type string equals the SEND_MLVIS_LOGS name; a task with no jobs gives
     * false.
     */
    public final boolean requiresMlvisLogs(AudioStateEvent task) {
        for (Job2 currentTask : task.jobs) {
            if (ObjectUtils.equal(currentTask.type(), TaskAction.SEND_MLVIS_LOGS.name())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int removeCurrentlyRunningTask2(AudioStateEvent task) {
        Logger3.debug("DiskTaskRepository", "removeCurrentlyRunningTask() called with: task = " + task.name);
        // The flag is cleared before the delete, whether or not any row is removed.
        if (requiresMlvisLogs(task)){
            mlvisTaskRunning.set(false);
        }
        synchronized (database) {
            // Deletes every running row with that name and returns how many went, 0 when none
            // matched.
            return database.delete(runningTaskTable, "name", DbValues.singleton(task.name));
        }
    }

    @Override
    public final List<AudioStateEvent> getRunningTasks() {
        synchronized (database) {
            // Rows are mapped back through taskMapper.convert in the order select returns them.
            List<TaskEntity> tasks = DatabaseSource.DefaultImpls.select(database, runningTaskTable, null, null, 6, null);
            return tasks.stream()
                    .map(taskMapper::convert)
                    .collect(Collectors.toList());
        }
    }

    @Override
    public final long addScheduledTask2(AudioStateEvent task) {
        Logger3.debug("DiskTaskRepository", "addScheduledTask() called with: task = " + task.name);
        synchronized (database) {
            // Deleting by name first makes this an insert-or-replace keyed on name: adding a task
            // whose name is already scheduled leaves one row, not two.
            removeScheduledTask2(task);
            TaskEntity taskEntity = taskMapper.revert(task);
            ContentValues contentValues = scheduledTaskTable.toContentValues(taskEntity);
            database.insert(scheduledTaskTable, contentValues);
        }
        return 1L;
    }

    public final AudioStateEvent getScheduledTask2(AudioStateEvent task) {
        Logger3.debug("DiskTaskRepository", "getScheduledTask() called with: task = " + task.name);
        synchronized (database) {
            List<TaskEntity> list = database.selectWhere(scheduledTaskTable, DbValues.singleton("name"), DbValues.singleton(task.name));
            // When several rows share the name, only the first one returned is used; null when
            // none match.
            return list.isEmpty() ? null : taskMapper.convert(ListUtils.first(list));
        }
    }

    @Override
    public final List<AudioStateEvent> getScheduledTasks() {
        synchronized (database) {
            List<TaskEntity> tasks = DatabaseSource.DefaultImpls.select(database, scheduledTaskTable, null, null, 6, null);
            return tasks.stream()
                    .map(taskMapper::convert)
                    .collect(Collectors.toList());
        }
    }

    @Override
    public final List<AudioStateEvent> getAllNonEventTasks() {
        synchronized (database) {
            List<TaskEntity> tasks = DatabaseSource.DefaultImpls.select(database, scheduledTaskTable, null, null, 6, null);
            // Filters after converting every scheduled row, unlike getEventBasedTasks, where the
            // query itself matches the schedule_type column.
            return tasks.stream().map(taskMapper::convert).filter((AudioStateEvent task) -> task.schedule.type != ScheduleType.EVENT_BASED).collect(Collectors.toList());
        }
    }

    @Override
    public final List<AudioStateEvent> getEventBasedTasks() {
        synchronized (database) {
            // Matches stored schedule_type text equal to the EVENT_BASED enum name.
            List<TaskEntity> rows = database.selectWhere(scheduledTaskTable, DbValues.singleton("schedule_type"), DbValues.singleton(ScheduleType.EVENT_BASED.name()));
            return rows.stream().map(taskMapper::convert).collect(Collectors.toList());
        }
    }

    @Override
    public final long updateTask2(AudioStateEvent task) {
        Logger3.debug("DiskTaskRepository", "updateTask() called with: task = " + task.name);
        synchronized (database) {
            // Same delete-then-insert as addScheduledTask2, and the removed count is only logged.
            // A task that was not scheduled before still gets inserted.
            int removed = removeScheduledTask2(task);
            Logger3.debug("DiskTaskRepository", (task.logPrefix()) + " Removed rows: " + removed);
            TaskEntity taskEntity = taskMapper.revert(task);
            ContentValues contentValues = scheduledTaskTable.toContentValues(taskEntity);
            database.insert(scheduledTaskTable, contentValues);
        }
        return 1L;
    }

    @Override
    public final AudioStateEvent markScheduledInPipeline(AudioStateEvent task) {
        return updateScheduleInPipelineFlag2(task, true);
    }

    @Override
    public final AudioStateEvent markNotScheduledInPipeline(AudioStateEvent task) {
        return updateScheduleInPipelineFlag2(task, false);
    }

    /**
     * The new row is built from the task passed in, not from the stored row, with only the
     * in-pipeline flag changed by copy. It overwrites the stored row that has the same id. The
     * presence check goes by name but the write goes by id. When no scheduled row has the name,
     * nothing is written and the task comes back unchanged.
     */
    public final AudioStateEvent updateScheduleInPipelineFlag2(AudioStateEvent task, boolean scheduleInPipeline) {
        Logger3.debug("DiskTaskRepository",
                StringBuilders.create("updateScheduleInPipelineFlag() called with: task = ").append(task.name)
                .append(", isScheduledInPipeline = ").append(scheduleInPipeline).toString());
        synchronized (database) {
            AudioStateEvent scheduled = getScheduledTask2(task);
            if (scheduled != null) {
                AudioStateEvent event = AudioStateEvent.copy(task, 0L, null, null, null, null, null, null, scheduleInPipeline, null, 1073610751);
                TaskEntity taskEntity = taskMapper.revert(event);
                ContentValues contentValues = scheduledTaskTable.toContentValues(taskEntity);
                database.update(scheduledTaskTable, contentValues, taskEntity.id);
                return event;
            } else {
                Logger3.warning("DiskTaskRepository", "Task " + task.id + " is not present in schedule task table. Returning.");
            }
            return task;
        }
    }

    @Override
    public final int removeScheduledTask2(AudioStateEvent task) {
        Logger3.debug("DiskTaskRepository", "removeScheduledTask() called with: task = " + task.name);
        synchronized (database) {
            return database.delete(scheduledTaskTable, "name", DbValues.singleton(task.name));
        }
    }

    // Returns -1 if the task is not in the scheduled table,
    // otherwise returns the no of times it has been run
    @Override
    public final int getExecutionCount2(AudioStateEvent task) {
        Logger3.debug("DiskTaskRepository", "getExecutionCount() called with: task = " + task.name);
        synchronized (database) {
            // Looks up by id, unlike the name-based lookups elsewhere in this class.
            TaskEntity taskEntity = database.findById(scheduledTaskTable, task.id);
            Logger3.debug("DiskTaskRepository", "getExecutionCount() found item:  " + taskEntity);
            int executionCount = taskEntity == null ? -1 : taskEntity.executionCount;
            Logger3.debug("DiskTaskRepository", "getExecutionCount() return:  " + executionCount);
            return executionCount;
        }
    }

    /**
     * Counts over the running tasks and over the scheduled non-event tasks under one lock, so
     * neither table changes between the two reads through this class. A task that is both running
     * and scheduled is counted in each list.
     */
    public final int countTasksMatching(AbstractTrigger trigger) {
        int totalCount = 0;
        synchronized (database) {
            totalCount += countMatchingTasks(getRunningTasks(), trigger);
            totalCount += countMatchingTasks(getAllNonEventTasks(), trigger);
        }
        return totalCount;
    }

    /**
     * Each task adds one when the trigger is among its main triggers and one more when it is among
     * its secondary triggers, so a task contributes 0, 1 or 2. Repeats within one list still count
     * once. For example, task A with the trigger in both lists and task B with it only in
     * secondary triggers give 2 + 1 = 3.
     */
    public final int countMatchingTasks(List<AudioStateEvent> tasks, AbstractTrigger trigger) {
        int matchCount = 0;
        synchronized (database) {
            for (AudioStateEvent task : tasks) {
                // Matching relies on ObjectUtils.equal, so it follows the trigger classes' own
                // equality.
                boolean matchesMain = task.triggers.stream().anyMatch((AbstractTrigger triggerInTask) -> ObjectUtils.equal(triggerInTask, trigger));
                boolean matchesOr = task.secondaryTriggers.stream().anyMatch((AbstractTrigger triggerInTask) -> ObjectUtils.equal(triggerInTask, trigger));
                if (matchesMain) {
                    matchCount++;
                }
                if (matchesOr) {
                    matchCount++;
                }
            }
            return matchCount;
        }
    }

    @Override
    public final boolean isMlvisTaskRunning() {
        // Reflects only adds and removes made through this instance since it was built.
        return mlvisTaskRunning.get();
    }
}
