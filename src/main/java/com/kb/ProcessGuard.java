/*
 * Reports whether the caller runs in the app's main process. It finds this pid in the
 * running-process list and compares that entry's name with the application's process name. Every
 * case it cannot decide answers true, such as a null context, a missing manager or list, or no
 * entry for this pid.
 */
package com.kb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

public final class ProcessGuard {

    public static boolean isMainProcess(Context context) {
        if (context == null) return true;
        int pid = android.os.Process.myPid();
        Object activityManager = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManager instanceof ActivityManager)) return true;
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) activityManager).getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid != pid) continue;
            String currentProcessName = process.processName;
            if (currentProcessName == null) return true;
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String mainProcessName = applicationInfo == null ? null : applicationInfo.processName;
            // A null application process name also counts as the main process.
            return mainProcessName == null || currentProcessName.equals(mainProcessName);
        }
        return true;
    }

    private ProcessGuard() {
    }
}
