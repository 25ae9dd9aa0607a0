package org.torvodor.support;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CheckProcess {

    /**
     * check whether the current process is the default main process
     * @return true if the current process is the main process, false otherwise
     */
    public boolean isMainProcess(Context context) {
        // getProcessName may return null. equals(null) is false, so an unknown process counts as
        // not the main process.
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * get the name of the current process
     * @return a string containing the information
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // return null if the activity manager is unavailable
        if (mActivityManager == null)
            return null;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager
                .getRunningAppProcesses();
        // If the process list is null, or no entry has our pid, the name is unknown.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }
}
