/*
 * Stand-in for Xiaomi's MiMo ad SDK, which is not rebuilt here. init answers onSuccess on the
 * main looper after it returns, or onFailed(-1) once a test sets failNextInit.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static boolean failNextInit;
    public static String appName;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        MiMoNewSdk.appName = appName;
        boolean fail = failNextInit;
        failNextInit = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onFailed(-1);
            } else {
                listener.onSuccess();
            }
        });
    }
}
