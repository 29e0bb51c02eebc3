package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-report SDK's CrashReport. The SDK's only work is to send crash
 * reports to a remote crash-report service, which can't be reached from here, so this does
 * nothing. Only the member the app calls is present.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
