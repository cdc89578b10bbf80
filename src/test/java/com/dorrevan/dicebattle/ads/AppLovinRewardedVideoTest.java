/*
 * Tests the rewarded video's callback sequence as recorded by NativeShadows: a load reports
 * onLoaded; showing the video reports a reward, then a finish, and starts a new load. Callbacks
 * from the ad SDK reach the recorded list only once the main looper runs. Each test clears calls
 * and starts AppActivity first, so Config has an activity to read.
 */
package com.dorrevan.dicebattle.ads;

import static com.dorrevan.dicebattle.NativeShadows.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevan.dicebattle.AppActivity;
import com.dorrevan.dicebattle.Config;
import com.dorrevan.dicebattle.NativeShadows;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinRewardedVideoTest {

    @Before
    public void start() {
        calls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private AppLovinRewardedVideo loadedVideo() {
        // The last argument is the retry delay, in seconds, after a failed load.
        AppLovinRewardedVideo video = new AppLovinRewardedVideo(ByteBuffer.allocate(1), Config.appLovinRewardedVideoID(), 1);
        assertFalse(video.isAvailable());
        // The video stays unavailable until the load completes on the looper.
        NativeShadows.idleUntil(() -> calls.contains("onLoaded"), 5000);
        assertTrue(video.isAvailable());
        // Cleared so that the assertions below see only what the show produces.
        calls.clear();
        return video;
    }

    @Test
    public void loadsThenShowRewardsFinishesAndLoadsAgain() {
        AppLovinRewardedVideo video = loadedVideo();
        video.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onReward", "onFinish true", "onLoaded"), calls);
    }

    @Test
    public void clickAndDisplayFailureReachNativeOnlyOnTheGLThread() {
        AppLovinRewardedVideo video = loadedVideo();
        // Calling the listener methods directly with a null ad records nothing at first, because
        // the native calls are posted to the GL thread, which here is the main looper. The display
        // failure yields onFinish false and then a reload.
        video.onAdClicked(null);
        video.onAdDisplayFailed(null, -1);
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onClicked", "onFinish false", "onLoaded"), calls);
    }

    @Test
    public void failedLoadIsTriedAgainAfterTheCooldown() {
        final int[] loads = {0};
        // An empty id makes every load fail. The anonymous subclass counts load() calls: the
        // constructor loads once, a 2400 ms wait is still within the 2.5 s delay, and another 200
        // ms crosses it, so the count becomes 2. Failed loads record no native call.
        new AppLovinRewardedVideo(ByteBuffer.allocate(1), "", 2.5) {
            @Override
            protected void load() {
                loads[0]++;
                super.load();
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(1, loads[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, loads[0]);
        assertTrue(calls.isEmpty());
    }
}
