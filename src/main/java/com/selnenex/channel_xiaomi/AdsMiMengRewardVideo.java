/*
 * Keeps one RewardVideoUnit per ad id and lets only one unit load at a time. AdsLoad creates the
 * unit when needed, then either loads it at once or marks it as waiting with its user id. Each
 * unit calls CheckNext when its load succeeds or fails, and CheckNext starts a waiting unit.
 * AdsShow shows a unit only if it holds a loaded ad; otherwise it reports code 81 to the listener.
 * Set listener and activity before the first CreateAds or AdsLoad, because units capture the
 * activity when built and every event goes through listener.
 */
package com.selnenex.channel_xiaomi;

import android.app.Activity;
import android.util.Log;

import com.selnenex.sdkhubv2.core.SDKBoardcastListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsMiMengRewardVideo {

    private static final String TAG = AdsMiMengRewardVideo.class.getSimpleName();

    public SDKBoardcastListener listener;
    public Activity activity;
    /**
     * Ad id to its unit; entries are never removed, so one unit is reused for all later loads of
     * that id.
     */
    private final HashMap<String, RewardVideoUnit> rewardAdMap = new HashMap<>();

    /**
     * Uses the same JSON keys as RewardVideoUnit's show-error callback, so the receiver can parse
     * both kinds of failure the same way.
     */
    private void callShowError(String adId, int errorCode) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("adId", adId);
            obj.put("errorCode", errorCode);
            obj.put("msg", "sdk无返回值");
            listener.receiveProcess(81, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tag is unused, and a second call for an existing id keeps the original unit.
     */
    public void CreateAds(final String adId,String tag){
        Log.d(TAG, "CreateAds: "+adId);
        if(!rewardAdMap.containsKey(adId)){
            RewardVideoUnit adUnit = new RewardVideoUnit(adId,this,activity);
            rewardAdMap.put(adId,adUnit);
        }
    }

    private RewardVideoUnit getAds(String adId) {
        if(rewardAdMap.containsKey(adId))
            return rewardAdMap.get(adId);
        else
            return null;
    }

    public void AdsLoad(final String adId,final String cacheUserId) {
        Log.d(TAG, "AdsLoad: "+adId+" "+cacheUserId +" ,hasLoading:"+checkIfAnyRewardIsLoading());
        if(getAds(adId)==null){
            CreateAds(adId,cacheUserId);
        }
        RewardVideoUnit adUnit = getAds(adId);
        if(adUnit!=null){
            // Any loading unit, this one included, makes the request wait, and CheckNext replays
            // it later.
            if(!checkIfAnyRewardIsLoading())
                adUnit.load(cacheUserId);
            else
                adUnit.SetWaitLoading(cacheUserId);
        }
    }

    public void AdsShow(final String adId) {

        RewardVideoUnit adUnit = getAds(adId);
        if (adUnit != null&&adUnit.isReady()) {
            adUnit.show();
        } else {
            callShowError(adId,-1);
        }

    }

    private boolean checkIfAnyRewardIsLoading(){
        for(RewardVideoUnit adUnit :rewardAdMap.values()){
            if(adUnit.GetIsLoading()){
                Log.d(TAG, "checkIfAnyRewardIsLoading AdsLoad: "+adUnit.GetAdId());
                return true;
            }
        }
        return false;
    }

    // Starts the first queued load once no unit is loading.
    public void CheckNext(){
        Log.d(TAG, "CheckNext hasLoading:"+checkIfAnyRewardIsLoading());
        if(!checkIfAnyRewardIsLoading()){
            // HashMap iteration order is unspecified, so the waiting unit started here is not
            // necessarily the oldest request.
            for(RewardVideoUnit adUnit :rewardAdMap.values()){
                if(adUnit.GetIsWaitLoading()&&adUnit.GetCacheUseId()!=null){
                    Log.d(TAG, "CheckNext AdsLoad: "+adUnit.GetAdId());
                    adUnit.load(adUnit.GetCacheUseId());
                    return;
                }
            }
        }
    }
}
