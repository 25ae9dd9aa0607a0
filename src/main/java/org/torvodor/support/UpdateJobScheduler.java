package org.torvodor.support;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import org.torvodor.settings.GetGeneralSettings;

/**
 * Schedules the daily refresh of the general settings as a job that needs a network.
 */
public class UpdateJobScheduler {

    static final int JOB_ID = 7001;

    public void scheduleUpdate(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, UpdateJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(24 * 60 * 60 * 1000L)
                .build();
        scheduler.schedule(job);
    }

    /** Ends the job that the refresh ran in; a refresh started by the app itself has none. */
    public void finishJob(Context context, JobParameters job) {
        if (job != null && UpdateJobService.running != null) {
            UpdateJobService.running.jobFinished(job, false);
        }
    }

    /** Runs the refresh; it ends the job through finishJob when done. */
    public static class UpdateJobService extends JobService {
        static volatile UpdateJobService running;

        @Override
        public boolean onStartJob(JobParameters params) {
            running = this;
            return new GetGeneralSettings().checkIfUpdateNecessaryAndDo(this, null, params, null);
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return true;
        }
    }
}
