/*
 * Drives the ad jobs through the bridge that MainActivity registers, under Robolectric. start()
 * builds a fresh activity and has loadADS run before it reads activity.ads. The tests then check
 * the js last handed to the WebView and the "shown" log lines that UnityAds.show and
 * InterstitialAd.showAd write. Rewarded replies arrive asynchronously, so only those are polled.
 */
package com.drarinex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.drarinex.loteria.MainActivity;
import com.wortise.ads.banner.BannerAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.stream.Collectors;

/** The ad jobs, started as the page starts them: loadADS, then showFull, viewAds and showEnd. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity activity;
    private WebView web;
    private AdsGeneral ads;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setContentView(web) makes the WebView the only child of the content frame, which
        // MainActivity keeps in root.
        web = (WebView) ((ViewGroup) activity.root).getChildAt(0);
        page("loadADS");
        ads = activity.ads;
        // Runs the tasks posted to the main looper, such as the one in InterstitialAd.loadAd, so
        // an interstitial is already available before any test asks for a show.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a bridge method by name, as the page's JavaScript does. */
    private void page(String method, String... args) {
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) params[i] = ClassParameter.from(String.class, args[i]);
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("Android"), method, params);
    }

    private String sent() {
        // Only the latest js is kept, so a marker sent first is how a test proves that a later
        // call sent nothing.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** Waits for the ad threads to send js to the page. */
    private void awaitSent(String js) throws InterruptedException {
        // Waits at most about 10 seconds (100 rounds of 100 ms). It drains the main looper each
        // round because sendData goes through runOnUiThread.
        for (int i = 0; i < 100 && !js.equals(sent()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(js, sent());
    }

    private List<String> shown() {
        return ShadowLog.getLogs().stream().map(log -> log.msg).filter(msg -> msg.startsWith("shown"))
                .collect(Collectors.toList());
    }

    @Test
    public void aFirstStartShowsTheBannerInTheWindow() {
        start();
        assertTrue(ads.hayAds);
        assertTrue(ads.wortise.layout.isAttachedToWindow());
        assertTrue(ads.wortise.layout.getChildAt(0) instanceof BannerAd);
    }

    @Test
    public void theInterstitialSendsItsPendingCommandOnceWhenItStarts() {
        start();
        page("showFull", "Inix.self.sigue()");
        assertEquals("Inix.self.sigue()", sent());
        assertEquals(List.of("shown video"), shown());

        // After aviso, a showFull with an empty command must leave the marker as the last js, so
        // nothing is sent again.
        activity.sendData("marca");
        ads.aviso();
        page("showFull", "");
        assertEquals("marca", sent());
    }

    @Test
    public void rewardedViewsCountToTheGoalOrReportThatThereIsNone() throws InterruptedException {
        start();
        page("viewAds", "[7]");
        // Each view answers [id,"visto",count] with the page's id 7 first. The third view reaches
        // the goal and answers "meta" with 0.
        awaitSent("Inix.self.dataN([7,\"visto\",1])");
        page("viewAds", "[7]");
        awaitSent("Inix.self.dataN([7,\"visto\",2])");
        page("viewAds", "[7]");
        awaitSent("Inix.self.dataN([7,\"meta\",0])");

        // An empty IUnity.ID is expected to leave no video, so "nohay" comes at once without
        // polling. The finally block restores the static field for later tests.
        String id = IUnity.ID;
        IUnity.ID = "";
        try {
            start();
            page("viewAds", "[7]");
            assertEquals("Inix.self.dataN([7,\"nohay\"])", sent());
        } finally {
            IUnity.ID = id;
        }
    }

    @Test
    public void theGoalTurnsAdsOffForADayAndALaterStartSendsCommandsAtOnce() throws InterruptedException {
        start();
        LinearLayout banner = ads.wortise.layout;
        ads.unity.contAds = 2;
        page("viewAds", "[7]");
        awaitSent("Inix.self.dataN([7,\"meta\",0])");
        // The "ads" preference holds a time in milliseconds. The 23-hour bound leaves slack for
        // the test's own run time while still checking for about a day off.
        long hasta = Long.parseLong(activity.pref.getString("ads", "no"));
        assertTrue(hasta > System.currentTimeMillis() + 23 * 60 * 60 * 1000L);
        assertFalse(ads.hayAds);
        assertFalse(banner.isAttachedToWindow());

        // A start within that day reads the stored time: no banner layout is made, and showFull
        // sends its command without a video.
        start();
        assertFalse(ads.hayAds);
        assertNull(ads.wortise.layout);
        page("showFull", "Inix.self.sigue()");
        assertEquals("Inix.self.sigue()", sent());
        assertFalse(shown().contains("shown video"));
    }

    @Test
    public void theEndOfGameAdIsWortisesWhenLoadedElseUnitysAndNoneWithAdsOff() {
        start();
        // The first showEnd uses the loaded Wortise interstitial, which showAd marks unavailable,
        // so the second showEnd falls back to Unity's video.
        page("showEnd");
        page("showEnd");
        assertEquals(List.of("shown interstitial " + ads.wortise.fullID, "shown video"), shown());

        ads.hayAds = false;
        page("showEnd");
        assertEquals(2, shown().size());
    }
}
