/*
 * Static helpers for reading channel id and name from manifest meta-data and for switching an app
 * component on or off. The toggles read the current state first and write only when it differs.
 * They pass DONT_KILL_APP so the running process is kept.
 */
package com.selnenex.sdkhubv2.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selnenex.baselib.utils.MetaDataUtils;

public class SelnenexAppUtil {
    /**
     * 渠道号
     */
    public static String getChannelId(Context context){
        // Reads the "CHANNEL_ID" meta-data entry through MetaDataUtils. The result depends on that
        // helper when the key is absent.
        return MetaDataUtils.getMetaDataValue(context,"CHANNEL_ID");
    }

    public static String getChannelName(Context context){
        return MetaDataUtils.getMetaDataValue(context,"CHANNEL_NAME");
    }


    public static void enableComponent(ComponentName componentName,Context context) {
        PackageManager pkgManager = context.getPackageManager();

        int current = pkgManager.getComponentEnabledSetting(componentName);
        // Only an explicit ENABLED state skips the write. A component still in
        // COMPONENT_ENABLED_STATE_DEFAULT is set to ENABLED explicitly.
        if(current == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return;
        }

        pkgManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disableComponent(ComponentName componentName,Context context) {
        PackageManager pkgMgr = context.getPackageManager();

        int current = pkgMgr.getComponentEnabledSetting(componentName);
        // Only an explicit DISABLED state returns early. Default or enabled components are written
        // as DISABLED without stopping the app.
        if(current == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return;
        }

        pkgMgr.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
