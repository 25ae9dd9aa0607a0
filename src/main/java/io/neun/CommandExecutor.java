/*
 * Turns an SDK request into a Command chosen by ExecutionType, reading its parameters from the
 * Bundle held in CommandArgs. Most cases hand the command to enqueue, which runs it on the
 * ServiceContainer's executor through runCommand. runCommand gives the worker thread a Looper if
 * it lacks one, runs the command and only then calls the subclass's handle with the same args. So
 * handle normally runs after the command on the executor thread; INITIALISE_SDK without an API key
 * is different, because handle runs at once on the caller's thread. A null type, a consent request
 * that changes nothing, and any type without a case never reach handle.
 */
package io.neun;

import android.os.Bundle;
import android.os.Looper;

import java.util.Objects;

/**
 * Subclasses supply handle, which receives the original args after each command has finished.
 */
public abstract class CommandExecutor<T extends CommandExecutor.CommandArgs> {
    public final ServiceContainer services;

    public CommandExecutor(ServiceContainer services) {
        this.services = services;
    }

    public abstract void handle(T args);

    public final void execute(ExecutionType executionType, T args) {
        // A null type logs the extras for diagnosis and returns without running a command or
        // calling handle.
        if (executionType == null) {
            SdkLog.warn("CommandExecutor", "executionType is null");
            SdkLog.warn("CommandExecutor", BundleDumper.dump(args.extras));
            return;
        }

        switch (executionType) {
            case INITIALISE_SDK:
                SdkLog.debug("CommandExecutor", "Initialise SDK");
                // A missing or null API_KEY becomes an empty string, so the length check below
                // decides between initialising and the plain handle call.
                String apiKey = Objects.requireNonNullElse(args.extras.getString("API_KEY", ""), "");
                if (apiKey.length() != 0) {
                    enqueue(args, new InitSdkCommand(this.services, apiKey));
                    return;
                }
                // Without an API key nothing is initialised; the component is only checked to be present
                ((SdkComponent) services.getSdkComponent()).getClass();
                handle(args);
                return;
            case INITIALISE_TASKS:
            // INITIALISE_TASKS has no body of its own and falls through, so it starts monitoring
            // exactly like START_MONITORING.
            case START_MONITORING:
                SdkLog.debug("CommandExecutor", "Start monitoring");
                enqueue(args, new StartMonitoringCommand(this.services));
                return;
            case RESCHEDULE_TASKS:
                SdkLog.debug("CommandExecutor", "Reschedule Tasks");
                enqueue(args, new RescheduleTasksCommand(this.services));
                return;
            case SCHEDULE_TASK:
                SdkLog.debug("CommandExecutor", "scheduleTask");
                // A missing SCHEDULE_TASK_ID reads as 0 and a missing string reads as empty; the
                // mode is always ScheduleMode.DEFAULT here.
                enqueue(
                        args,
                        new ScheduleTaskCommand(
                                this.services,
                                args.extras.getLong("SCHEDULE_TASK_ID"),
                                Objects.requireNonNullElse(
                                        args.extras.getString("SCHEDULE_TASK_TYPE", ""), ""),
                                Objects.requireNonNullElse(
                                        args.extras.getString("SCHEDULE_JOB_NAME", ""), ""),
                                ScheduleMode.DEFAULT,
                                Objects.requireNonNullElse(
                                        args.extras.getString("TASK_NAME_OVERRIDE", ""), "")));
                return;
            case SET_APP_VISIBLE:
                SdkLog.debug("CommandExecutor", "appVisibilityUpdated");
                boolean appIsVisible = args.extras.getBoolean("APP_VISIBLE", false);
                this.enqueue(args, new AppVisibilityCommand(this.services, appIsVisible));
                return;
            case POKE_SDK_AFTER_UPGRADE:
                SdkLog.debug("CommandExecutor", "pokeSdkAfterUpgrade");
                enqueue(args, new PokeSdkAfterUpgradeCommand(this.services));
                return;
            case SET_CONSENT:
                SdkLog.debug("CommandExecutor", "consentUpdated");
                boolean consentGiven = args.extras.getBoolean("CONSENT_GIVEN", false);
                // A command is queued only when the requested value differs from the stored
                // consent, for example stored true and requested false gives
                // ConsentUpdatedCommand(false); stored true and requested true only logs, and
                // handle is not called.
                if (Consents.isConsentGiven(services.getDataConsent()) != consentGiven) {
                    enqueue(args, new ConsentUpdatedCommand(this.services, consentGiven));
                } else {
                    SdkLog.debug("CommandExecutor", "Data Consent is already updated. Do nothing.");
                }
                return;
            case SDK_TASK_CONFIG:
                SdkLog.debug("CommandExecutor", "updateSdkConfigJsonCommand");
                // An absent config arrives as an empty string instead of null, so
                // UpdateSdkConfigCommand always gets a non-null value.
                String sdkConfigJson = Objects.requireNonNullElse(args.extras.getString("SDK_TASK_CONFIG", ""), "");
                this.enqueue(args, new UpdateSdkConfigCommand(this.services, sdkConfigJson));
                return;
            case STOP_MONITORING:
                SdkLog.debug("CommandExecutor", "Stop monitoring");
                this.enqueue(args, new StopMonitoringCommand(this.services));
                return;
            case STOP_TASK:
                SdkLog.debug("CommandExecutor", "stopTask");
                String taskName = Objects.requireNonNullElse(args.extras.getString("TASK_NAME", ""), "");
                this.enqueue(args, new StopTaskCommand(this.services, taskName));
                return;
        }
    }

    /**
     * Returns at once; the command and the later handle call run whenever the executor schedules
     * them.
     */
    public final void enqueue(T args, Command command) {
        this.services.getExecutor().execute(() -> runCommand(command, this, args));
    }

    /**
     * Carries the Bundle whose keys execute reads for each command type.
     */
    public abstract static class CommandArgs {
        public final Bundle extras;

        public CommandArgs(Bundle extras) {
            this.extras = extras;
        }

    }

    public static final void runCommand(Command command, CommandExecutor executor, CommandArgs args) {
        SdkLog.debug("CommandExecutor", "Run command " + command.getClass().getSimpleName());
        // Looper.prepare throws if the thread already has a Looper, so it is called only when
        // myLooper is null; a reused worker thread keeps the Looper it got on an earlier call.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        command.run();
        // If the command throws, handle is never reached for these args.
        executor.handle(args);
    }
}
