/*
 * Static channel settings: one writable debug flag plus constant test-key switch and ad ids.
 */
package com.selnenex.channel_xiaomi;

public class MyConfig {
    public static boolean IsDebug;
    public static final boolean IsTestKey = false;
    public final static String AdAppId = "YOUR_XIAOMI_AD_APP_ID";
    public final static String TestAdAppId = "YOUR_XIAOMI_AD_APP_ID";

    public final static String TestAdRewardId = "YOUR_XIAOMI_REWARD_AD_ID";
}
