/*
 * Robolectric tests of AdsInterface that start the Cyranix activity, call its static ad methods,
 * and check the entries NativeGame records and the calls the stub Supersonic agent logs. In these
 * expectations the second argument picks the ad kind: 1 gives offerwall entries and 3 gives video
 * entries and the free-chips button. With 2, registering and opening record nothing. Each check of
 * NativeGame.calls comes after NativeGame.drainGLThread, since every expected entry carries the
 * GLThread prefix.
 */
package com.prilefen.board_game.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyranix.game.Cyranix;
import com.cyranix.game.NativeGame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsInterfaceTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(Cyranix.class).setup();
        // NativeGame.calls is static, so entries from an earlier test or from the activity's
        // start-up would otherwise reach this test's assertions.
        NativeGame.calls.clear();
    }

    /**
     * Counts mediation log lines whose text is exactly "logs-" plus the agent's message, so 1
     * means the call reached the agent once and 0 means it never did.
     */
    private static long mediationLogs(String message) {
        return ShadowLog.getLogsForTag("mediation").stream().filter(log -> log.msg.equals("logs-" + message)).count();
    }

    @Test
    public void offerwallInitialisesOnceAndOpens() throws Exception {
        AdsInterface.openOfferWall("Home", 1);
        NativeGame.drainGLThread();
        assertEquals(Collections.singletonList("GLThread: nativeStatsCount debug 1 offerwall ironsource Home  "),
                NativeGame.calls);
        // Opening before any registration records a debug count rather than a visit, and it leaves
        // the offerwall uninitialised.
        assertFalse(AdsInterface.isOfferWallInitialised(1));

        // Without a network the init fails; it is not reported ready, and the next call initialises again.
        ConnectivityManager connectivity = (ConnectivityManager) gold._staticInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdsInterface.registerMyIdWithOfferwall("pid0", 1, "");
        // The stub agent posts the init failure to the main looper, so the looper is idled to
        // deliver it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdsInterface.isOfferWallInitialised(1));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        AdsInterface.registerMyIdWithOfferwall("pid1", 1, "");
        AdsInterface.registerMyIdWithOfferwall("pid2", 1, "");
        assertTrue(AdsInterface.isOfferWallInitialised(1));
        // Only the first successful registration reaches the agent: pid1 is logged once and pid2
        // is never logged.
        assertEquals(1, mediationLogs("initOfferwall(appKey: YOUR_OFFERWALL_APP_KEY, userId: pid1)"));
        assertEquals(0, mediationLogs("initOfferwall(appKey: YOUR_OFFERWALL_APP_KEY, userId: pid2)"));

        NativeGame.calls.clear();
        // Once the offerwall is initialised, opening it counts a visit instead of a debug entry.
        AdsInterface.openOfferWall("Shop", 1);
        NativeGame.drainGLThread();
        assertEquals(Collections.singletonList("GLThread: nativeStatsCount visit 1 offerwall ironsource Shop  "),
                NativeGame.calls);

        NativeGame.calls.clear();
        // Kind 2 with a placement neither initialises nor queues anything for the GL thread.
        AdsInterface.registerMyIdWithOfferwall("pid1", 2, "Shop");
        AdsInterface.openOfferWall("Shop", 2);
        NativeGame.drainGLThread();
        assertFalse(AdsInterface.isOfferWallInitialised(2));
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void rewardedVideoSetsTheFreeChipsButton() throws Exception {
        assertFalse(AdsInterface.isOfferWallInitialised(3));
        // Before registration, kind 3 first hides the free-chips button and then counts a debug
        // entry marked onRequestFail.
        AdsInterface.openOfferWall("FreeChips", 3);
        NativeGame.drainGLThread();
        assertEquals(Arrays.asList("GLThread: nativeChangeVisibilityOfFreeChipsButton false",
                "GLThread: nativeStatsCount debug 1 video ironsource FreeChips onRequestFail "), NativeGame.calls);

        NativeGame.calls.clear();
        AdsInterface.registerMyIdWithOfferwall("pid1", 3, "FreeChips");
        NativeGame.drainGLThread();
        // The video user id is the player id with a video_ prefix. The stub's initRewardedVideo
        // reports availability at once, and that shows the button.
        assertEquals(1, mediationLogs("initRewardedVideo(appKey: YOUR_REWARDED_VIDEO_APP_KEY, userId: video_pid1)"));
        assertEquals(Collections.singletonList("GLThread: nativeChangeVisibilityOfFreeChipsButton true"), NativeGame.calls);
        assertTrue(AdsInterface.isOfferWallInitialised(3));

        NativeGame.calls.clear();
        // With a video available, opening counts a visit and then sets the button visible again.
        AdsInterface.openOfferWall("FreeChips", 3);
        NativeGame.drainGLThread();
        assertEquals(Arrays.asList("GLThread: nativeStatsCount visit 1 video ironsource FreeChips  ",
                "GLThread: nativeChangeVisibilityOfFreeChipsButton true"), NativeGame.calls);
    }
}
