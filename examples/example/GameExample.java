/*
 * Drives the launcher screen and the channel under Robolectric the way the game would, printing
 * every dispatched event. The listener is added first so no event is missed. The channel is read
 * only after the activity is set up. idle() runs the main-thread work that each call posts before
 * the next step depends on it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnenex.sdkhubv2.SelnenexSDKHubManager;
import com.selnenex.sdkhubv2.channel.AbstrackSelnenexChannel;
import com.selnenex.sdkhubv2.events.EventDispatcher;
import com.selnenex.sdkhubv2.ui.PLMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity game's part: opens the launcher screen, listens for the channel's events and
 * makes the game's calls. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() {
        // Each event prints as its type and message; the code argument is not printed.
        EventDispatcher.getInstance().addEventListener((type, code, msg) -> System.out.println("event " + type + " " + msg));
        Robolectric.buildActivity(PLMainActivity.class).setup();
        idle();
        AbstrackSelnenexChannel channel = SelnenexSDKHubManager.getInstance().getChannelAblility();
        System.out.println("channel " + channel.getName() + " " + channel.getChannelId() + " " + channel.getVersion());
        channel.login("", null);
        idle();
        channel.LoginSendData("{\"realmId\":\"1001\",\"roleName\":\"hero\"}");
        channel.initAds("", null);
        channel.loadAd("reward_1", null);
        channel.loadAd("reward_2", null);
        idle();
        // Loading comes before showing: in SdkHubTest a show with no loaded ad yields error event
        // 81.
        channel.showAd("reward_1", null);
        idle();
        channel.pay("{\"orderUniqueId\":\"order-1\",\"passBackParams\":\"role=1001\",\"productId\":\"gem_60\"}", null);
        idle();
        // order-1 is the orderUniqueId passed to pay above.
        channel.OnPayOrderFinish("order-1");
        channel.logout("", null);
    }
}
