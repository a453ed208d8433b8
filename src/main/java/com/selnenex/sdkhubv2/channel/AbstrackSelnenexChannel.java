/*
 * Base that every channel extends. Callers set the activity and the event listener, then call
 * onCreate, which ignores both registers and only runs CreatePlatformSDK, so subclasses start
 * their SDK there. Lifecycle hooks and game calls such as login, pay and the ad methods do nothing
 * here unless a subclass overrides them, while channel facts and reporting are abstract.
 */
package com.selnenex.sdkhubv2.channel;

import android.app.Activity;
import android.content.Intent;

import com.selnenex.sdkhubv2.core.SDKBoardcastListener;
import com.selnenex.sdkhubv2.interfaces.IAsyncFunctionRegister;
import com.selnenex.sdkhubv2.interfaces.IFunctionHandler;
import com.selnenex.sdkhubv2.interfaces.ISyncResultFetcherRegister;

/**
 * The base of every channel: holds the launcher activity and the listener that its events go to.
 */
public abstract class AbstrackSelnenexChannel {
    protected Activity activity;
    /**
     * Receiver for receiveProcess calls; stays null until setBoardcast runs.
     */
    protected SDKBoardcastListener _listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBoardcast(SDKBoardcastListener listener) {
        this._listener = listener;
    }

    public void onCreate(IAsyncFunctionRegister asyncRegister, ISyncResultFetcherRegister syncRegister) {
        CreatePlatformSDK();
    }

    /**
     * Runs once per onCreate call; activity is already set here only if setActivity was called
     * first.
     */
    protected abstract void CreatePlatformSDK();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract int getChannelId();

    public abstract String getVersion();

    public abstract int getPayType();

    public abstract String getName();

    public abstract boolean isReady();

    public abstract void restart();

    public abstract void openMarket(String type);

    public abstract void reportGameEvent(String eventId, String args);

    public abstract void OnPayOrderFinish(String orderId);

    /**
     * The default does nothing and never touches the handler; the same holds for the other game
     * calls below.
     */
    public void exitGame(IFunctionHandler handler) {
    }

    public void login(String param, IFunctionHandler handler) {
    }

    public void LoginSendData(String data) {
    }

    public void logout(String param, IFunctionHandler handler) {
    }

    public void pay(String productItem, IFunctionHandler handler) {
    }

    public void initAds(String adId, IFunctionHandler handler) {
    }

    public void loadAd(String adId, IFunctionHandler handler) {
    }

    public void showAd(String adId, IFunctionHandler handler) {
    }
}
