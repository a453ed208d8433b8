/*
 * Application subclass whose constructor and onCreate only log progress before the framework's
 * normal startup continues.
 */
package com.selnenex.channel_xiaomi;

import android.app.Application;
import android.util.Log;

public class MainApp extends Application {
    private static final String TAG = MainApp.class.getSimpleName();
    public MainApp() {
        Log.d(TAG, "--- MainApp start");
    }

    private ActivityLifecycleCallbacks activityLifecycleCallbacks;


    @Override
    public void onCreate() {
        Log.d(TAG, "--- MainApp:onCreate");
        super.onCreate();
    }
}
