/*
 * Wraps Unity Ads for two placements: a full-screen video and a rewarded video. The constructor
 * starts the SDK and loads the video placement once the SDK reports ready. Each completed show
 * reloads that placement, as does each failed showEnd. showFull is the first choice for
 * full-screen ads and hands off to the Wortise interstitial on failure. showEnd is itself the
 * Wortise fallback, and its failure only reloads, so a request doesn't bounce back and forth.
 * showMoney loads the rewarded placement on demand and reports each outcome to the activity
 * through sendDataN, tagged with the caller's index. contAds counts completed rewarded views
 * across all showMoney calls.
 */
package com.drarinex.ads;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

class IUnity{

    /**
     * The placement ids are static, so every instance uses the same game id and placements.
     */
    public static String ID = "YOUR_UNITY_GAME_ID";
    public static String FULLID = "video";
    public static String MONEYID = "rewardedVideo";

    AdsGeneral general;
    /**
     * contAds counts completed rewarded views since the last goal, so it is between 0 and 2 after
     * each callback.
     */
    int contAds;
    public IUnity(AdsGeneral gen){
        general = gen;

        IUnityAdsInitializationListener listener = new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                // A null load listener means this load's result is not observed. The next show
                // finds out whether an ad is there.
                UnityAds.load(FULLID,null);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

            }
        };
        UnityAds.initialize(gen.activity.getApplicationContext(),ID,false,listener);
        contAds = 0;
    }

    public void showFull(){
        UnityAds.show(general.activity, FULLID, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                // On failure the request goes to Wortise, which shows its interstitial or reloads,
                // and still calls aviso.
                general.wortise.showFull();
            }

            @Override
            public void onUnityAdsShowStart(String s) {
                // The pending command is sent as soon as the video begins, not when it ends.
                general.aviso();
            }

            @Override
            public void onUnityAdsShowClick(String s) {

            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // Reloading after each completion keeps the placement ready for the next show.
                UnityAds.load(FULLID,null);
            }
        });
    }

    public void showEnd(){
        UnityAds.show(general.activity, FULLID, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                // showEnd has no further fallback, so a failure only reloads the placement.
                UnityAds.load(FULLID,null);
            }

            @Override
            public void onUnityAdsShowStart(String s) {

            }

            @Override
            public void onUnityAdsShowClick(String s) {

            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                UnityAds.load(FULLID,null);
            }
        });
    }

    public void showMoney(int ind){
        // The rewarded placement is loaded only when asked for, so every request waits for its own
        // load.
        UnityAds.load(MONEYID, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                // Wait a few seconds on a background thread before showing the rewarded ad
                new Thread(() -> {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Because it sits in finally, the show runs even if the sleep is
                        // interrupted. It is called from this background thread.
                        UnityAds.show(general.activity, MONEYID, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                            @Override
                            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                                // "nohay" tells the activity that no rewarded ad could be shown.
                                // ind ties the message to the request that asked for it.
                                general.activity.sendDataN(new Object[]{ind, "nohay"});
                            }

                            @Override
                            public void onUnityAdsShowStart(String s) {

                            }

                            @Override
                            public void onUnityAdsShowClick(String s) {

                            }

                            // Every third completed rewarded view reaches the goal and resets the count
                            @Override
                            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                                // Only a COMPLETED view of the rewarded placement counts. Skipped
                                // views send nothing.
                                if (MONEYID.equals(s) && unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                                    contAds++;
                                    if (contAds < 3) {
                                        // Example: the first two views send [ind, "visto", 1] and
                                        // [ind, "visto", 2]. The third resets contAds to 0, calls
                                        // remove and sends [ind, "meta", 0].
                                        general.activity.sendDataN(new Object[]{ind, "visto",contAds});
                                    } else {
                                        contAds = 0;
                                        // remove runs before the message, so ads are already off
                                        // when the activity receives "meta".
                                        general.remove();
                                        general.activity.sendDataN(new Object[]{ind, "meta",contAds});
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // A failed load sends the same "nohay" as a failed show, so the caller gets one
                // failure message either way.
                general.activity.sendDataN(new Object[]{ind, "nohay"});
            }
        });
    }
}
