/*
 * Captures the device memory info and the name of the current process once, at construction. The
 * name comes from the running process whose pid matches this one. It falls back to the package
 * name when the process list is null or has no match.
 */
package app.perf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import logging.Logger;

public class MemoryProbe {

    public static final Logger logger = Logger.getInstance();

    public final Context context;
    public final ActivityManager activityManager;
    public final ActivityManager.MemoryInfo memoryInfo;
    public final String processName;
    public final Runtime runtime;

    public MemoryProbe(Context context) {
        runtime = Runtime.getRuntime();
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        // memoryInfo is filled only here, so later reads see this snapshot.
        activityManager.getMemoryInfo(memoryInfo);

        final int myPid = android.os.Process.myPid();
        String allocatedProcessName = null;
        boolean found = false;
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (final ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == myPid) {
                    allocatedProcessName = process.processName;
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            processName = allocatedProcessName;
        } else {
            processName = this.context.getPackageName();
        }
    }
}
