/*
 * Schedules and cancels a repeating broadcast alarm for an AudioStateEvent. createPendingIntent
 * converts the event's id, name and type into a Bundle and builds the broadcast. schedule,
 * unschedule and stop all call it, so they all address the same PendingIntent. schedule chooses
 * exact or inexact repeating alarms from sdkSettings and from the AlarmManager's exact-alarm
 * permission. Most scheduling failures are logged and then passed to errorHandler.
 */
package io.neun;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class AlarmPipelineExecutor implements ExecutionPipeline {
    public final Context context;
    public final AlarmManager alarmManager;
    public final BundleConverter<PipelineKey, Bundle> bundleConverter;
    public final RequestExecutor sdkSettings;
    public final ErrorHandler errorHandler;

    public AlarmPipelineExecutor(Context context, AlarmManager alarmManager, BundleConverter<PipelineKey, Bundle> bundleConverter, RequestExecutor sdkSettings, ErrorHandler errorHandler) {
        this.context = context;
        this.alarmManager = alarmManager;
        this.bundleConverter = bundleConverter;
        this.sdkSettings = sdkSettings;
        this.errorHandler = errorHandler;
    }

    /**
     * The alarm repeats every 180000 ms (3 minutes) from schedule.startTimeMillis, using alarm
     * type 1 (AlarmManager.RTC, wall-clock time). In the last branch, where neither the
     * exact-alarm check nor sdkVersion 19 or above applies, nothing catches an exception from
     * AlarmManager, so it reaches the caller.
     */
    @Override
    @SuppressLint("NewApi")
    public final void schedule(AudioStateEvent audioStateEvent, boolean shouldTriggerTask) {
        PendingIntent createPendingIntent = createPendingIntent(audioStateEvent);
        long millis = audioStateEvent.schedule.startTimeMillis;

        String message = TaskDescriptions.appendTaskPrefix(audioStateEvent, new StringBuilder(), " Add to alarm manager for task ")
                .append(audioStateEvent.taskName).append(" @ ").append(millis).toString();
        Logger3.info("LongRunningAlarmManagerExecutionPipeline", message);

        if (sdkSettings.supportsExactAlarmCheck()) {
            // It starts as false, so if canScheduleExactAlarms throws, the setInexactRepeating
            // path below is used.
            boolean canScheduleExact = false;
            try {
                canScheduleExact = alarmManager.canScheduleExactAlarms();
                Logger3.info("LongRunningAlarmManagerExecutionPipeline", audioStateEvent.getLogPrefix() + " can use Exact Alarm " + canScheduleExact);
            } catch (Exception e) {
                Logger3.error("LongRunningAlarmManagerExecutionPipeline", e);
                errorHandler.handle(e);
            }

            try {
                if (canScheduleExact) {
                    alarmManager.setRepeating(1, millis, 180000L, createPendingIntent);
                } else {
                    alarmManager.setInexactRepeating(1, millis, 180000L, createPendingIntent);
                }
            } catch (Exception e) {
                Logger3.error("LongRunningAlarmManagerExecutionPipeline", e);
                errorHandler.handle(e);
            }
        } else if (sdkSettings.sdkVersion >= 19) {
            try {
                alarmManager.setRepeating(1, millis, 180000L, createPendingIntent);
            } catch (Exception e) {
                Logger3.error("LongRunningAlarmManagerExecutionPipeline", e);
                errorHandler.handle(e);
            }
        } else {
            alarmManager.setInexactRepeating(1, millis, 180000L, createPendingIntent);
        }
    }

    /**
     * Cancels both the PendingIntent and any alarm registered with it. The intent is rebuilt with
     * the same request code and action as in schedule, so it matches the one scheduled there.
     */
    @Override
    public final void unschedule(AudioStateEvent task) {
        Logger3.info("LongRunningAlarmManagerExecutionPipeline", task.getLogPrefix() + " un-schedule alarm");
        PendingIntent createPendingIntent = createPendingIntent(task);
        createPendingIntent.cancel();
        alarmManager.cancel(createPendingIntent);
    }

    /**
     * Does the same as unschedule; only the log message differs.
     */
    @Override
    public final void stop(AudioStateEvent audioStateEvent) {
        Logger3.info("LongRunningAlarmManagerExecutionPipeline", audioStateEvent.getLogPrefix() + " stop alarm");
        PendingIntent createPendingIntent = createPendingIntent(audioStateEvent);
        createPendingIntent.cancel();
        alarmManager.cancel(createPendingIntent);
    }

    /**
     * The request code is the hash of the id's decimal string, so events with the same id share
     * one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest key.
     * FLAG_IMMUTABLE is added only when sdkSettings reports support for it.
     */
    @SuppressLint("InlinedApi")
    public final PendingIntent createPendingIntent(AudioStateEvent audioStateEvent) {
        PipelineKey pipelineKey = new PipelineKey(
            audioStateEvent.getId(),
            audioStateEvent.getName(),
            audioStateEvent.getType()
        );

        Intent intent = new Intent("com.connectivityassistant.sdk.data.receiver.LONG_RUNNING_ALARM_PIPELINE");
        intent.putExtra(
            "com.connectivityassistant.sdk.data.receiver.SDK_INTENT_EXTRA_PIPELINE_DATA",
            bundleConverter.convert(pipelineKey)
        );

        int flags = sdkSettings.supportsImmutableFlag()
            ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            : PendingIntent.FLAG_UPDATE_CURRENT;

        return PendingIntent.getBroadcast(
            context,
            String.valueOf(audioStateEvent.getId()).hashCode(),
            intent,
            flags
        );
    }
}
