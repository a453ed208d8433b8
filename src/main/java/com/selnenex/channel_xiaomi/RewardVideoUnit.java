/*
 * Drives one mediation reward-video ad id through load, hold and show. load builds an MMAdConfig
 * sized to the screen, creates a new MMAdRewardVideo and sets isLoading. loadListener stores the
 * returned ad in mAd, clears both flags, reports code 84 or 85 to the root's listener and asks the
 * root to start the next waiting load. show takes the stored ad on the main thread, clears mAd and
 * attaches showListener, which forwards open, error, close, skip and reward events as codes 80 to
 * 83. The root reads GetIsLoading, GetIsWaitLoading and GetCacheUseId to decide which loads run
 * next.
 */
package com.selnenex.channel_xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

class RewardVideoUnit {

    public int curShowType;
    private String adId;
    private AdsMiMengRewardVideo _miADRoot;
    private Activity _activity;
    /**
     * Holds the loaded ad until show takes it; null means nothing is ready.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    /**
     * Attached to each ad only when it is shown; events are tagged with this unit's adId field,
     * not the SDK's id.
     */
    private MMRewardVideoAd.RewardVideoAdInteractionListener showListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
        @Override
        public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
            Log.d(TAG, "MMRewardVideoAd.RewardVideoAdInteractionListener.onAdShown: " + mmRewardVideoAd.getAdId());
            // The message is the ad id plus a fixed suffix, for example
            // "reward1_onRewardAdOpened".
            _miADRoot.listener.receiveProcess(80, adId + "_onRewardAdOpened");
        }

        @Override
        public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
            Log.d(TAG, "MMRewardVideoAd.RewardVideoAdInteractionListener.onAdClicked: " + mmRewardVideoAd.getAdId());
        }

        // Playback errors use code 81 with the same JSON keys as the root's callShowError, but
        // carry the SDK's own code and message.
        @Override
        public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
            Log.d(TAG, "MMRewardVideoAd.RewardVideoAdInteractionListener.onAdError: " + mmRewardVideoAd.getAdId() + " error:" + mmAdError.errorCode);
            try {
                JSONObject obj = new JSONObject();
                obj.put("adId", adId);
                obj.put("errorCode", mmAdError.errorCode);
                obj.put("msg", mmAdError.errorMessage);
                _miADRoot.listener.receiveProcess(81, obj.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
            Log.d(TAG, "MMRewardVideoAd.RewardVideoAdInteractionListener.onAdVideoComplete: " + mmRewardVideoAd.getAdId());
        }

        @Override
        public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
            Log.d(TAG, "MMRewardVideoAd.RewardVideoAdInteractionListener.onAdClosed: " + mmRewardVideoAd.getAdId());

            _miADRoot.listener.receiveProcess(82,  adId + "_onRewardAdClosed");
        }

        @Override
        public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
            Log.d(TAG, "MMRewardVideoAd.RewardVideoAdInteractionListener.onAdReward: " + mmRewardVideoAd.getAdId());
            _miADRoot.listener.receiveProcess(83,  adId + "_onRewarded");
        }

        @Override
        public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
            Log.d(TAG, "MMRewardVideoAd.RewardVideoAdInteractionListener.onAdVideoSkipped: " + mmRewardVideoAd.getAdId());
            // Skipping sends the same code 82 and message as onAdClosed, so receivers treat a skip
            // as a close.
            _miADRoot.listener.receiveProcess(82,  adId + "_onRewardAdClosed");
        }
    };

    /**
     * Replaced by a new instance on every load.
     */
    private MMAdRewardVideo ad = null;

    /**
     * Set by the root while another unit loads; cleared when a load starts and in both load
     * callbacks.
     */
    private boolean IsWaitLoading = false;
    private boolean isLoading = false;
    public String TAG = "RewardVideoUnit";

    public boolean GetIsWaitLoading(){
        return IsWaitLoading;
    }
    /**
     * Stores the user id for CheckNext to pass to load later; calling again replaces the earlier
     * id.
     */
    public void SetWaitLoading(String cacheUserId){
        IsWaitLoading = true;
        CacheUseId = cacheUserId;
    }

    public String GetCacheUseId(){
        return CacheUseId;
    }
    private String CacheUseId;
    public boolean GetIsLoading(){
        return isLoading;
    }

    public String GetAdId(){return adId;}

    public RewardVideoUnit(String adId, AdsMiMengRewardVideo root, Activity activity) {
        _miADRoot = root;
        _activity = activity;
        this.adId = adId;
    }

    public void load(String cacheUserId) {
        // Cleared before the guard, so even a call that returns early below leaves this unit no
        // longer queued.
        IsWaitLoading = false;
        Log.d(TAG, "#ads load: "+cacheUserId+",isLoading:"+isLoading);

        // Prevents a second SDK request on this unit while one is in progress.
        if (isLoading) {
            return;
        }


        isLoading = true;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Uses the full display size for both image and view size; a 1080x2340 screen gives width
        // 1080 and height 2340.
        DisplayMetrics dm = _activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        adConfig.imageHeight = height;
        adConfig.imageWidth = width;
        adConfig.viewWidth = width;
        adConfig.viewHeight = height;

        adConfig.userId = cacheUserId;


        adConfig.setRewardVideoActivity(_activity);

        // A new SDK object for each load; onCreate is called before load is issued.
        ad = new MMAdRewardVideo(_activity, adId);
        ad.onCreate();
        ad.load(adConfig, loadListener);
    }

    
    /**
     * True from a successful load until show() takes that ad.
     */
    public boolean isReady() {
        // Only reads the value and does not take it, so repeated calls keep returning true until
        // the posted show runs.
        MMRewardVideoAd result = mAd.getValue();
        Log.d(TAG, "isReady: " + result);
        return result != null;
    }

    public void show() {
        Log.d(TAG, "show: begin");
        // Posting to the main looper runs setValue and showAd on the main thread, which LiveData's
        // setValue requires.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MMRewardVideoAd rewardVideoAd = mAd.getValue();
                // Checked again because the ad may already have been taken between isReady and
                // this posted run.
                if (rewardVideoAd != null) {
                    // Cleared before showing, so this ad cannot be shown twice and isReady turns
                    // false until a new load succeeds.
                    mAd.setValue(null);
                    rewardVideoAd.setInteractionListener(showListener);
                    rewardVideoAd.showAd(_activity);
                    Log.d(TAG, "show: end");
                }
            }
        });
    }


    private MMAdRewardVideo.RewardVideoAdListener loadListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
            Log.d(TAG, "MMAdRewardVideo.RewardVideoAdListener.onRewardVideoAdLoaded: " + mmRewardVideoAd.getAdId());
            // setValue must run on the main thread, so this depends on the SDK delivering the
            // callback there.
            mAd.setValue(mmRewardVideoAd);
            isLoading = false;
            IsWaitLoading = false;
            _miADRoot.listener.receiveProcess(84,  adId);
            // Called after the flags are cleared, so this unit no longer counts as loading and a
            // waiting unit can start.
            _miADRoot.CheckNext();
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError mmAdError) {
            Log.d(TAG, "MMAdRewardVideo.RewardVideoAdListener.onRewardVideoAdLoadError: " + mmAdError.errorCode);
            isLoading = false;
            IsWaitLoading = false;
            try {
                JSONObject obj = new JSONObject();
                obj.put("adId", adId);
                // Unlike show errors, all three SDK fields are packed into one errorMsg string,
                // for example "errorCode:5 msg:timeout exerrorcode:0".
                obj.put("errorMsg","errorCode:"+ mmAdError.errorCode+" msg:"+mmAdError.errorMessage +" exerrorcode:"+mmAdError.externalErrorCode);
                _miADRoot.listener.receiveProcess(85, obj.toString());
            }catch (JSONException ex) {
                ex.printStackTrace();
            }
            // A failed load also moves the queue forward, so waiting units are not blocked by this
            // one.
            _miADRoot.CheckNext();
        }
    };
}
