/*
 * Holds the one channel for the process. onApplicationCreate builds it by reflection from the
 * class name in the project config, and getChannelAblility returns it, or null until a create
 * succeeds.
 */
package com.selnenex.sdkhubv2;

import android.content.Context;

import com.selnenex.baselib.logger.LogUtil;
import com.selnenex.sdkhubv2.channel.AbstrackSelnenexChannel;
import com.selnenex.sdkhubv2.config.SelnenexProjectConfigBean;

public class SelnenexSDKHubManager {
    private static final String TAG = SelnenexSDKHubManager.class.getSimpleName();
    private static final SelnenexSDKHubManager instance = new SelnenexSDKHubManager();
    private AbstrackSelnenexChannel channel;

    public static SelnenexSDKHubManager getInstance() {
        return instance;
    }

    /**
     * Creates the channel that the project config names.
     */
    public void onApplicationCreate(Context context) {
        // When the config check fails the channel is left as it was, which is null on a first
        // call.
        if (!SelnenexProjectConfigBean.check()) {
            return;
        }
        try {
            // The named class needs an accessible no-argument constructor; a missing class or
            // constructor is logged below and leaves the field unchanged.
            channel = (AbstrackSelnenexChannel) Class.forName(SelnenexProjectConfigBean.getChannelClassName())
                    .getDeclaredConstructor().newInstance();
            LogUtil.d(TAG, "#onApplicationCreate channel:" + channel.getName());
        } catch (ReflectiveOperationException e) {
            LogUtil.d(TAG, "#onApplicationCreate failed:" + e);
        }
    }

    public AbstrackSelnenexChannel getChannelAblility() {
        return channel;
    }

    public void onApplicationTerminate() {
        LogUtil.d(TAG, "#onApplicationTerminate");
    }
}
