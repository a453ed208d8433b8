/*
 * Robolectric tests that start the app, open PLMainActivity and drive the Xiaomi channel, checking
 * its dispatched events against the platform object's scripted result codes. Each event is
 * recorded as type, a colon and the message, so "20:" is type 20 with no message. Platform fields
 * are reset before each test. idle() must follow calls whose results are posted to the main looper
 * before events are checked.
 */
package com.selnenex.sdkhubv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.selnenex.channel_xiaomi.MainApp;
import com.selnenex.channel_xiaomi.XiaomiChannel;
import com.selnenex.sdkhubv2.channel.AbstrackSelnenexChannel;
import com.selnenex.sdkhubv2.events.EventDispatcher;
import com.selnenex.sdkhubv2.ui.PLMainActivity;
import com.selnenex.sdkhubv2.util.Holder;
import com.selnenex.sdkhubv2.util.SelnenexAppUtil;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkHubTest {
    /**
     * Collects the events of one test in a fresh list per test instance.
     */
    private final List<String> events = new ArrayList<>();
    private final MiCommplatform platform = MiCommplatform.getInstance();
    private ActivityController<PLMainActivity> controller;
    private AbstrackSelnenexChannel channel;

    @Before
    public void setUp() {
        EventDispatcher.getInstance().addEventListener((type, code, msg) -> events.add(type + ":" + msg));
        // The platform comes from getInstance, so values set by one test are reset here before the
        // next: no queued login codes, pay fails with -18003, exit uses 10001.
        platform.loginCodes.clear();
        platform.payCode = -18003;
        platform.exitCode = 10001;
    }

    private void launch(Intent intent) {
        // setup runs create, start and resume before the channel is read from the manager.
        controller = Robolectric.buildActivity(PLMainActivity.class, intent).setup();
        channel = SelnenexSDKHubManager.getInstance().getChannelAblility();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when any captured log line under the tag contains the text, not only on an exact match.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void appStartCreatesTheChannelAndTerminateReachesTheManager() {
        // Robolectric builds the manifest's application, and its start alone must create the
        // Xiaomi channel before any activity opens.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SelnenexApplication);
        assertTrue(SelnenexSDKHubManager.getInstance().getChannelAblility() instanceof XiaomiChannel);
        // Terminate is checked only through the manager's log line.
        RuntimeEnvironment.getApplication().onTerminate();
        assertTrue(logged("SelnenexSDKHubManager", "#onApplicationTerminate"));
    }

    @Test
    @Config(application = MainApp.class)
    public void mainAppOnlyLogs() {
        assertTrue(logged("MainApp", "--- MainApp start"));
        assertTrue(logged("MainApp", "--- MainApp:onCreate"));
    }

    @Test
    public void launcherScreenStartsThePlatformSdk() {
        // Cleared first so the assertion proves that the launch itself set it.
        platform.userAgreed = false;
        launch(null);
        assertTrue(platform.userAgreed);
        assertEquals("Selnenex", MiMoNewSdk.appName);
        assertSame(controller.get(), Holder.s_activity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                controller.get().getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Logout is expected to emit exactly one event, type 20 with no message.
        channel.logout("", null);
        assertEquals(Arrays.asList("20:"), events);
    }

    @Test
    public void deepLinkPathAtCreateAndAsNewIntent() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("selnenex://open/level/3")));
        assertEquals("level/3", Holder.s_deepLinkPath);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("selnenex://open/shop")));
        assertEquals("shop", Holder.s_deepLinkPath);
        // A new intent without data keeps the last path, but a fresh launch without one resets it.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("shop", Holder.s_deepLinkPath);
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("", Holder.s_deepLinkPath);
    }

    @Test
    public void lifecycleReachesTheChannelAndBackDoesNothing() {
        launch(null);
        PLMainActivity activity = controller.get();
        // Back press must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 1);
        shadowOf(activity).receiveResult(pick, 0, null);
        // Results and the remaining lifecycle steps must dispatch no events.
        controller.pause().stop().destroy();
        assertTrue(events.isEmpty());
    }

    @Test
    public void loginAnswersEachCode() throws Exception {
        launch(null);
        // Each login takes the next queued code: -18006, -12, 7, -18003.
        platform.loginCodes.addAll(Arrays.asList(-18006, -12, 7, -18003));
        for (int i = 0; i < 4; i++) {
            channel.login("", null);
            idle();
        }
        // Expected types are 3 for in-progress, 2 for a user cancel, and 3 for the failure of both
        // 7 and -18003.
        assertEquals(Arrays.asList("3:登录操作正在进行中", "2:用户取消登录", "3:登录失败", "3:登录失败"),
                events.subList(0, 4));
        // -18003 started the login again, which the platform answered with 0
        assertEquals(5, events.size());
        assertTrue(events.get(4).startsWith("1:"));
        // The success message is JSON after the "1:" prefix, with a verification object nested as
        // a string whose sessionId must equal token.
        JSONObject data = new JSONObject(events.get(4).substring(2));
        JSONObject verification = new JSONObject(data.getString("verification"));
        assertEquals(data.getString("uid"), verification.getString("uid"));
        assertEquals(data.getString("token"), verification.getString("sessionId"));
        assertEquals("player", verification.getString("nikename"));
    }

    @Test
    public void payAnswersEachCodeAndOrderIsReported() {
        launch(null);
        String item = "{\"orderUniqueId\":\"o1\",\"passBackParams\":\"p\",\"productId\":\"gem\"}";
        // Code 0 succeeds with the order id as type 10; -18004 is a cancel, type 11; any other
        // code gives type 12 with the code in its message.
        for (int code : new int[]{0, -18004, -18003, -18006, 3}) {
            platform.payCode = code;
            channel.pay(item, null);
            idle();
        }
        assertEquals(Arrays.asList("10:o1", "11:sdkcode:-18004 msg:取消购买", "12:sdkcode:-18003 msg:购买失败",
                "12:sdkcode:-18006 msg:操作正在进行中", "12:sdkcode:3 msg:购买失败"), events);
        // The buy info sent to the platform has count 1 and takes productId and passBackParams
        // from the item.
        assertEquals(1, platform.lastBuyInfo.count);
        assertEquals("gem", platform.lastBuyInfo.productCode);
        assertEquals("p", platform.lastBuyInfo.cpUserInfo);
        // Unparseable item JSON must come out of pay as an unchecked exception.
        assertThrows(RuntimeException.class, () -> channel.pay("not json", null));

        // Finishing an order reports its id to the platform, flagged as delivered.
        channel.OnPayOrderFinish("o1");
        assertEquals("o1", platform.lastReportOrder.cpOrderId);
        assertTrue(platform.lastReportOrder.delivery);
    }

    @Test
    public void exitOtherThan10001KeepsTheGame() {
        launch(null);
        // Only 10001 exits; 10002 yields a single "51:" event and the game is kept.
        platform.exitCode = 10002;
        channel.exitGame(null);
        idle();
        assertEquals(Arrays.asList("51:"), events);
    }

    @Test
    public void adsLoadOneAtATimeAndShow() {
        launch(null);
        // Sets realmId r9, which the load log lines below include.
        channel.LoginSendData("{\"realmId\":\"r9\"}");
        // Each initAds call emits "86:", a repeated call included.
        channel.initAds("", null);
        channel.initAds("", null);
        // Showing before any load gives event 81 with errorCode -1.
        channel.showAd("a1", null);
        channel.loadAd("a1", null);
        // a2 is requested while a1 is still loading, as the hasLoading:true log shows; after idle
        // both still report type 84, in order.
        channel.loadAd("a2", null);
        assertTrue(logged("AdsMiMengRewardVideo", "AdsLoad: a2 r9 ,hasLoading:true"));
        idle();
        assertEquals(Arrays.asList("86:", "86:", "81:{\"adId\":\"a1\",\"errorCode\":-1,\"msg\":\"sdk无返回值\"}",
                "84:a1", "84:a2"), events);
        assertTrue(logged("RewardVideoUnit", "#ads load: r9"));

        events.clear();
        // One successful show emits opened, rewarded and closed, types 80, 83 and 82. A second
        // show of the same id fails with 81, so a loaded ad serves one show.
        channel.showAd("a2", null);
        idle();
        channel.showAd("a2", null);
        idle();
        assertEquals(Arrays.asList("80:a2_onRewardAdOpened", "83:a2_onRewarded", "82:a2_onRewardAdClosed",
                "81:{\"adId\":\"a2\",\"errorCode\":-1,\"msg\":\"sdk无返回值\"}"), events);

        events.clear();
        // Forces the next load to fail, which must give exactly one type 85 event carrying
        // errorCode -100.
        MMAdRewardVideo.failNextLoad = true;
        channel.loadAd("a3", null);
        idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("85:{\"adId\":\"a3\",\"errorMsg\":\"errorCode:-100"));
    }

    @Test
    public void loadsBeforeTheAdSdkInitAreDropped() {
        // With the ad SDK's init made to fail during launch, initAds still emits "86:" but the
        // load yields no event at all.
        MiMoNewSdk.failNextInit = true;
        launch(null);
        channel.initAds("", null);
        channel.loadAd("a1", null);
        idle();
        assertEquals(Arrays.asList("86:"), events);
    }

    @Test
    public void channelFactsAndAppUtil() {
        launch(null);
        assertEquals(1502, channel.getChannelId());
        assertEquals("xiaomi", channel.getName());
        assertEquals("1.0.0", channel.getVersion());
        assertEquals(0, channel.getPayType());
        assertFalse(channel.isReady());
        // These three calls must dispatch nothing.
        channel.restart();
        channel.openMarket("");
        channel.reportGameEvent("e", "");
        assertTrue(events.isEmpty());

        PLMainActivity context = controller.get();
        // SelnenexAppUtil gives the same id as text and the same name, read through the activity
        // context.
        assertEquals("1502", SelnenexAppUtil.getChannelId(context));
        assertEquals("xiaomi", SelnenexAppUtil.getChannelName(context));
        ComponentName component = new ComponentName(context, PLMainActivity.class);
        PackageManager pm = context.getPackageManager();
        // Disabling and then enabling the launcher component is checked through PackageManager's
        // recorded setting.
        SelnenexAppUtil.disableComponent(component, context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(component));
        SelnenexAppUtil.enableComponent(component, context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(component));
    }
}
