package org.torvodor.backgroundSpeedTest;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.torvodor.speedtest.SpeedTestProcedure;

/**
 * Schedules the background speed tests (BSTs) as a repeating job while they are switched on in
 * BackgroundSpeedTestSettings, and cancels the job while they are off.
 */
public class TorvoDorJobScheduler {

    static final int BST_JOB_ID = 7002;

    public void scheduleBSTs(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        BackgroundSpeedTestSettings settings = new BackgroundSpeedTestSettings();
        if (settings.performBackgroundTests(context)) {
            JobInfo job = new JobInfo.Builder(BST_JOB_ID, new ComponentName(context, BSTJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(settings.getMinimumConstantRepetitionIntervalInMillis(context))
                    .build();
            scheduler.schedule(job);
        } else {
            scheduler.cancel(BST_JOB_ID);
        }
    }

    /** Ends the job that a background test ran in. */
    public void finishJob(Context context, JobParameters job) {
        if (job != null && BSTJobService.running != null) {
            BSTJobService.running.jobFinished(job, false);
        }
    }

    /** Runs one background speed test; the test ends the job through finishJob. */
    public static class BSTJobService extends JobService {
        static volatile BSTJobService running;

        @Override
        public boolean onStartJob(JobParameters params) {
            running = this;
            Intent intent = new Intent();
            intent.putExtra("TestType", "BackgroundSpeedTest");
            intent.putExtra("WaitIfBusy", new BackgroundSpeedTestSettings().backgroundTestWaitIfBusy(this));
            new SpeedTestProcedure().startProcedureInBackground(this, intent, params);
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return true;
        }
    }
}
