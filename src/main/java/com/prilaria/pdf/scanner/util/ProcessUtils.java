/*
 * Finds a process's name by matching a pid against the running app processes that ActivityManager
 * lists.
 */
package com.prilaria.pdf.scanner.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process helpers.
 */
public class ProcessUtils {

    /** The name of the process with this pid, or null when it isn't listed. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        // The list can be null; then, or when no entry has the pid, the method returns null.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
