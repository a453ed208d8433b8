/*
 * Stand-in for Xiaomi's MiMo ad SDK: loads one reward video ad. The answer is posted to the main
 * looper after load returns; it is an error once a test sets failNextLoad.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    public static boolean failNextLoad;
    private final String adId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        boolean fail = failNextLoad;
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onRewardVideoAdLoadError(new MMAdError(-100, "no ad", "0"));
            } else {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(adId));
            }
        });
    }
}
