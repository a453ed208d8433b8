/*
 * Bridges the SDK hub's channel calls to the Xiaomi game-center SDK (login, payment, exit, order
 * reporting) and the MiMeng ad-mediation SDK. Each hub call is forwarded to MiCommplatform or the
 * reward-video helper, and each asynchronous SDK result is turned into an integer code plus string
 * payload sent through the inherited _listener. CreatePlatformSDK starts ad-mediation init, whose
 * success callback sets isInitMiMengSDK, which loadAd checks before loading anything. initAds
 * hands the activity and listener to adRewardVideo, which loadAd and showAd then drive. Ad loads
 * are keyed by the realm id from role data sent through LoginSendData, not by the Xiaomi uid.
 */
package com.selnenex.channel_xiaomi;

import android.content.Context;
import android.util.Log;

import com.selnenex.sdkhubv2.channel.AbstrackSelnenexChannel;
import com.selnenex.sdkhubv2.core.ProductItem;
import com.selnenex.sdkhubv2.core.RoleInfo;
import com.selnenex.sdkhubv2.interfaces.IAsyncFunctionRegister;
import com.selnenex.sdkhubv2.interfaces.IFunctionHandler;
import com.selnenex.sdkhubv2.interfaces.ISyncResultFetcherRegister;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiChannel extends AbstrackSelnenexChannel {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set only by the ad-mediation init success callback; a failed init leaves it false, and this
     * class never retries init.
     */
    private boolean isInitMiMengSDK = false;

    /**
     * Parsed in LoginSendData; while it is null, getUserId yields an empty string.
     */
    private RoleInfo roleInfo = null;
    /**
     * Holds the Xiaomi uid after a successful login, then is overwritten with the role's realm id
     * by LoginSendData.
     */
    private String userId;

    /**
     * Created eagerly but only usable after initAds gives it the activity and listener.
     */
    private AdsMiMengRewardVideo adRewardVideo = new AdsMiMengRewardVideo();

    /**
     * Ensures adRewardVideo is wired once, even though initAds reports to the listener on every
     * call.
     */
    private boolean _initAdsSDK = false;

    @Override
    public int getChannelId(){
        return 1502;
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public int getPayType() {
        return 0;
    }

    @Override
    public String getName(){
        return "xiaomi";
    }

    @Override
    public void exitGame(IFunctionHandler handler) {
        super.exitGame(handler);
        Log.d(TAG, "exitGame: ");
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int i) {
                Log.d(TAG, "onExit: " + i);
                // With result 10001 the listener gets 50 and the process is killed by
                // System.exit(0); any other result sends 51 and the game keeps running.
                if (i != 10001) {
                    _listener.receiveProcess(51, "");
                } else {
                    _listener.receiveProcess(50, "");
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void restart() {
    }

    @Override
    public void openMarket(String type) {

    }

    @Override
    public void onCreate(IAsyncFunctionRegister asyncRegister, ISyncResultFetcherRegister syncRegister){
        super.onCreate(asyncRegister, syncRegister);
    }

    @Override
    protected void CreatePlatformSDK(){
        // Consent is passed to the game-center SDK before ad init starts; init completes later
        // through the listener below.
        MiCommplatform.getInstance().onUserAgreed(activity);
        initMiMengSDK();
        Log.d(TAG, "onUserAgreed: begin");
    }

    private void initMiMengSDK(){
        Log.d(TAG, "initMiMengSDK: begin");
        Context mContext = activity.getApplicationContext();
        final MIMOAdSdkConfig adConfig = new MIMOAdSdkConfig.Builder()
                .setDebug(MyConfig.IsDebug)
                .build();

        // getAppName returns null if the label lookup fails, and that null is passed straight to
        // init.
        MiMoNewSdk.init(mContext, "YOUR_MIMENG_APP_ID", getAppName(mContext), adConfig, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "IMediationConfigInitListener.onSuccess");
                isInitMiMengSDK = true;
            }

            @Override
            public void onFailed(int i) {
                // Failure only logs, so loadAd keeps returning early for the rest of the session.
                Log.e(TAG, "IMediationConfigInitListener.onFailed: "+i);
            }
        });
    }

    @Override
    public void login(String param, IFunctionHandler handler){
        super.login(param, handler);
        Log.d(TAG, "onLogin: begin");
        onUserAgreed();
        OnLoginProcessListener onSelfLogin = new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int i, MiAccountInfo miAccountInfo) {
                JSONObject jsData = null;
                // Result mapping: 0 sends 1 with JSON; -18006 (login in progress) and -18003
                // (failure) send 3; -12 (cancel) sends 2; any other code sends 3 with a generic
                // message.
                switch (i) {
                    case 0:
                        Log.d(TAG, "onLogin: OnLoginProcessListener.finishLoginProcess 登录成功");
                        Log.d(TAG, "onLogin: OnLoginProcessListener.finishLoginProcess 登录成功"+miAccountInfo.getUid());
                        SetUserId(miAccountInfo.getUid());

                        jsData = new JSONObject();
                        // Payload shape is {"uid", "token" = sessionId, "verification"}, where
                        // verification is a nested object serialized to a string rather than
                        // embedded as an object.
                        try {
                            jsData.put("uid", miAccountInfo.getUid());
                            jsData.put("token", miAccountInfo.getSessionId());

                            JSONObject jsVerification = new JSONObject();
                            jsVerification.put("uid", miAccountInfo.getUid());
                            jsVerification.put("nikename", miAccountInfo.getNikename());
                            jsVerification.put("sessionId", miAccountInfo.getSessionId());

                            jsData.put("verification", jsVerification.toString());
                        } catch (JSONException e) {
                            // On a JSON error the partly filled object is still sent below with
                            // code 1.
                            Log.i("unity", "onLogin Exception:" + e.getMessage());
                        }
                        String param_data = jsData.toString();
                        Log.d(TAG, "onLogin: receiveProcess Login_OK");
                        _listener.receiveProcess(1, param_data);
                        break;
                    case -18006:
                        Log.d(TAG, "onLogin: OnLoginProcessListener.finishLoginProcess 登录操作正在进行中");
                        _listener.receiveProcess(3, "登录操作正在进行中");
                        break;

                    case -18003:
                        Log.d(TAG, "onLogin: OnLoginProcessListener.finishLoginProcess 登录失败");
                        _listener.receiveProcess(3, "登录失败");
                        // start the login flow again
                        MiCommplatform.getInstance().miLogin(activity, this);
                        break;

                    case -12:
                        Log.d(TAG, "onLogin: OnLoginProcessListener.finishLoginProcess 登录取消");
                        _listener.receiveProcess(2, "用户取消登录");
                        break;

                    default:
                        Log.d(TAG, "onLogin: OnLoginProcessListener.finishLoginProcess 登录失败 code:"+i);
                        _listener.receiveProcess(3, "登录失败");
                        break;
                }
            }
        };
        Log.d(TAG, "onLogin: MiCommplatform.getInstance().miLogin");
        // Returns at once; the outcome arrives only through finishLoginProcess.
        MiCommplatform.getInstance().miLogin(activity, onSelfLogin);
    }

    public void onUserAgreed() {
    }

    @Override
    public void LoginSendData(String data) {
        super.LoginSendData(data);
        // A new RoleInfo replaces any earlier one on each call; the next line then swaps the
        // stored uid for the realm id.
        roleInfo = new RoleInfo();
        roleInfo.Init(data);
        SetUserId(getUserId());
    }

    private void SetUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the role's realm id, not the Xiaomi uid, or an empty string before LoginSendData has
     * run.
     */
    private String getUserId() {
        if(null != roleInfo) {
            return roleInfo.get_realmId();
        }
        return "";
    }

    @Override
    public void logout(String param, IFunctionHandler handler){
        super.logout(param, handler);
        // Reports 20 right away without calling the Xiaomi SDK.
        _listener.receiveProcess(20 , "");
    }

    @Override
    public boolean isReady(){
        return false;
    }

    @Override
    public void pay(String productItem, IFunctionHandler handler){
        super.pay(productItem, handler);
        Log.d(TAG, "onPay: " + productItem);

        try {
            ProductItem p = new ProductItem(productItem);
            paymethod(p);
        } catch (JSONException e) {
            // A malformed product string propagates as an unchecked exception to the caller, and
            // the listener gets no pay result.
            throw new RuntimeException(e);
        }
    }

    private void paymethod(ProductItem _productItem){
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(_productItem.get_orderUniqueId());
        miBuyInfo.setCpUserInfo(_productItem.get_passBackParams());
        miBuyInfo.setProductCode(_productItem.get_productId());
        // Quantity is fixed at one per order; the pass-back params travel in cpUserInfo.
        miBuyInfo.setCount(1);

        Log.d(TAG, "onPay: miBuyInfo:"+miBuyInfo);
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int i) {
                Log.d(TAG, "onPay: OnPayProcessListener.finishPayProcess:" + i);
                String msg_data = "";
                // 0 sends 10 with the order id; -18004 sends 11; -18003, -18006 and any other code
                // send 12. For -18004 the message is "sdkcode:-18004 msg:取消购买".
                switch (i) {
                    case 0:
                        _listener.receiveProcess(10, _productItem.get_orderUniqueId());
                        break;
                    case -18004:
                        msg_data = String.format("sdkcode:%d msg:%s", i, "取消购买");
                        _listener.receiveProcess(11, msg_data);
                        break;
                    case -18003:
                        msg_data = String.format("sdkcode:%d msg:%s", i, "购买失败");
                        _listener.receiveProcess(12, msg_data);
                        break;
                    case -18006:
                        msg_data = String.format("sdkcode:%d msg:%s", i, "操作正在进行中");
                        _listener.receiveProcess(12, msg_data);
                        break;
                    default:
                        msg_data = String.format("sdkcode:%d msg:%s", i, "购买失败");
                        _listener.receiveProcess(12, msg_data);
                        break;
                }
            }
        });
    }

    /**
     * 此接口是FOR小米的发货统计
     * @param orderId
     */
    @Override
    public void OnPayOrderFinish(String orderId){
        // Delivery is always marked true with a fixed success message, so this should be called
        // only after the goods for orderId were granted.
        MiReportOrder miReportOrder = new MiReportOrder();
        miReportOrder.setCpOrderId(orderId);
        miReportOrder.setDelivery(true);
        miReportOrder.setErrMsg("发货成功");
        MiCommplatform.getInstance().miReportOrder(miReportOrder);
    }

    @Override
    public void reportGameEvent(String eventId, String args) {
    }


    private String getAppName(Context mContext) {
        // Reads the label resource through activity and ignores mContext; if labelRes is 0,
        // getString throws, the exception is printed, and null is returned.
        int stringId = 0;
        try {
            stringId = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).applicationInfo.labelRes;
            return activity.getResources().getString(stringId);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initAds(String adId, IFunctionHandler handler){
        super.initAds(adId, handler);
        if(!_initAdsSDK) {
            adRewardVideo.activity = activity;
            adRewardVideo.listener = _listener;
            _initAdsSDK = true;
        }


        // Sent on every call, including repeat calls that skip the wiring above.
        _listener.receiveProcess(86, "");
    }

    @Override
    public void loadAd(String adId, IFunctionHandler handler)
    {
        super.loadAd(adId, handler);
        // Before ad init succeeds the request is dropped without any listener callback.
        if (!isInitMiMengSDK)
        {
            return;
        }
        Log.d(TAG, "AdsRequestLoad: adId:" + adId);
        // An empty user id is passed when no role data has arrived yet.
        adRewardVideo.AdsLoad(adId, getUserId());
    }

    @Override
    public void showAd(String adId, IFunctionHandler handler)
    {
        super.showAd(adId, handler);
        Log.d(TAG, "AdsShow: adId:" + adId);
        // Unlike loadAd, no init check is made before showing.
        adRewardVideo.AdsShow(adId);
    }
}
