/*
 * Holds the preference key names for the privacy-consent and first-launch flags.
 */
package com.selnenex.sdkhubv2;

public class SDKHubConst {

    // 條目名
    public static String KEY_IS_AGREE_PRIVACY_POLICY = "KEY_IS_AGREE_PRIVACY_POLICY";
    public static String KEY_IS_FIRST_OPEN = "KEY_IS_FIRST_OPEN";

}
