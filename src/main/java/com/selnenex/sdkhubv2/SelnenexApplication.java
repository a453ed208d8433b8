/*
 * Application entry point that runs AceApplication's own lifecycle handling first, then forwards
 * process creation and termination to the SelnenexSDKHubManager singleton, so the hub is set up
 * before any activity starts.
 */
package com.selnenex.sdkhubv2;

import android.content.Context;

import com.ace.gshell.AceApplication;
import com.selnenex.baselib.logger.LogUtil;

public class SelnenexApplication extends AceApplication {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // Logs true when the context is null; the manager is called even in that case.
        LogUtil.d(TAG, "#oncreate:" + (context == null));
        SelnenexSDKHubManager.getInstance().onApplicationCreate(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.d(TAG, "#onTerminate");
        SelnenexSDKHubManager.getInstance().onApplicationTerminate();
    }
}
