/* Stand-in for Xiaomi's MiMo ad SDK: a reward. */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
