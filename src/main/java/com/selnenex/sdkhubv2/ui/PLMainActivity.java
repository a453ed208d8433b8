/*
 * Unity host activity that passes each lifecycle callback and activity result on to the hub's
 * channel ability. It also records the path of an incoming VIEW intent in Holder.s_deepLinkPath.
 * On create, it gives the channel the activity and a broadcast listener, then the plugin manager.
 * It then sets Holder state, reads the launch intent and starts the notch helper. Channel
 * broadcasts return to the app through EventDispatcher, always with 0 as the middle argument. The
 * empty onBackPressed override swallows the back key.
 */
package com.selnenex.sdkhubv2.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.selnenex.sdkhubv2.SelnenexPluginMananger;
import com.selnenex.sdkhubv2.SelnenexSDKHubManager;
import com.selnenex.sdkhubv2.core.SDKBoardcastListener;
import com.selnenex.sdkhubv2.events.EventDispatcher;
import com.selnenex.sdkhubv2.util.Holder;
import com.selnenex.sdkhubv2.util.NotchScreenHelper;
import com.unity3d.player.UnityPlayerActivity;

public class PLMainActivity extends UnityPlayerActivity {
    public static final String TAG = PLMainActivity.class.getSimpleName();
    private String strReceiveObj = "GameLoginManager_new";

    /**
     * Passes each channel broadcast's type and message straight to EventDispatcher and logs it
     * first.
     */
    private SDKBoardcastListener boardcastListener = (type, msg) -> {
        Log.d(TAG, "receiveProcess: " + type + " msg: " + msg);
        EventDispatcher.getInstance().dispatchEvent(type, 0, msg);
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called!");
        // The activity and the broadcast listener are handed over before onCreate is forwarded.
        // This way the channel already holds both when its own onCreate runs.
        SelnenexSDKHubManager.getInstance().getChannelAblility().setActivity(this);
        SelnenexSDKHubManager.getInstance().getChannelAblility().setBoardcast(boardcastListener);
        SelnenexSDKHubManager.getInstance().getChannelAblility().onCreate(SelnenexPluginMananger.getInstance(),SelnenexPluginMananger.getInstance());

        Holder.s_activity = this;
        // Clears any earlier deep link before the launch intent is read. A launch that is not a
        // VIEW intent therefore leaves the path empty.
        Holder.s_deepLinkPath = "";
        handleIntent(getIntent());
        NotchScreenHelper.InitHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SelnenexSDKHubManager.getInstance().getChannelAblility().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SelnenexSDKHubManager.getInstance().getChannelAblility().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SelnenexSDKHubManager.getInstance().getChannelAblility().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SelnenexSDKHubManager.getInstance().getChannelAblility().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelnenexSDKHubManager.getInstance().getChannelAblility().onDestroy();
    }

    //禁止物理返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent that is not a VIEW with data leaves the previous deep link in place,
        // because only handleIntent writes it here.
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        SelnenexSDKHubManager.getInstance().getChannelAblility().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Records only ACTION_VIEW intents that carry a URI whose path is longer than one character.
     * For example, path "/shop/item" is stored as "shop/item", while "/" or a null path is
     * ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;

        String action = intent.getAction();
        Uri uri = intent.getData();

        if (!Intent.ACTION_VIEW.equals(action) || uri == null)
            return;

        String path = uri.getPath();
        if (path != null && path.length() > 1) {
            if (path.startsWith("/"))
                path = path.substring(1);
            Holder.s_deepLinkPath = path;
            Log.d(TAG, "set deeplink: " + path);
        }
    }

}
