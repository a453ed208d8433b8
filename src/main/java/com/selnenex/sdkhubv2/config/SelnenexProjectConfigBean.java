/*
 * Holds fixed SDK hub settings as static constants: the channel implementation's fully qualified
 * class name, a plugin list that is always empty, and a check that always returns true.
 */
package com.selnenex.sdkhubv2.config;

import java.util.Arrays;
import java.util.List;

/**
 * sdk 配置类
 */
public class SelnenexProjectConfigBean {
    private static final String channelClassName = "com.selnenex.channel_xiaomi.XiaomiChannel";
    private static final List<SelnenexPluginConfig> pluginConfigs = Arrays.asList();

    public static List<SelnenexPluginConfig> getPluginConfigs() {
        return pluginConfigs;
    }

    public static boolean check() {
        return true;
    }

    public static String getChannelClassName() {
        return channelClassName;
    }
}
