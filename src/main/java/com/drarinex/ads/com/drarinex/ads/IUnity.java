/*
 * Wraps the Unity Ads SDK for the two placements that AdsGeneral requests. The constructor
 * initializes the SDK with the game ID in non-test mode, so an instance must exist before either
 * show method runs. Each show method plays its placement only when the SDK reports it READY.
 * Otherwise it waits 100 ms on a new thread and goes back through AdsGeneral, whose slot counter
 * limits how many retries happen.
 */
package com.drarinex.ads.com.drarinex.ads;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

class IUnity {

    public static String ID="YOUR_UNITY_GAME_ID";
    public static String FULLID="video";
    public static String MONEYID="rewardedVideo";

    AdsGeneral general;

    public IUnity(AdsGeneral general) {
        this.general = general;
        UnityAds.initialize (general.activity.getApplicationContext(), ID, false);
    }


    public void showFull() {

        if(UnityAds.getPlacementState(FULLID)==UnityAds.PlacementState.READY){

            UnityAds.show(general.activity,FULLID,new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {

                }

                @Override
                public void onUnityAdsShowStart(String s) {

                }

                @Override
                public void onUnityAdsShowClick(String s) {

                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {


                }
            });

            // Clears the pending notice as soon as show is called, without waiting for the
            // listener callbacks, which do nothing for this placement.
            general.aviso(false);
        }else{
            // not ready yet: try again shortly
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        // Re-enters through AdsGeneral rather than calling showFull directly, so
                        // the counter check can end the attempt; an interrupt during the sleep
                        // drops the retry without any notice.
                        general.showfull(false);
                    } catch (InterruptedException e) {
                    }

                }
            }.start();
        }



    }


    public void showMoney() {

        if(UnityAds.getPlacementState(MONEYID)==UnityAds.PlacementState.READY){

            UnityAds.show( general.activity, MONEYID, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {

                }

                @Override
                public void onUnityAdsShowStart(String s) {

                }

                @Override
                public void onUnityAdsShowClick(String s) {

                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

                    // The reward is granted only for a rewarded placement that was fully watched;
                    // a SKIPPED completion state grants nothing.
                    if(MONEYID.equals(s) && unityAdsShowCompletionState== UnityAds.UnityAdsShowCompletionState.COMPLETED){
                        general.Premio();
                    }
                }
            });
            general.aviso(false);
        }else{
            // not ready yet: try again shortly
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        general.showmoney(false);
                    } catch (InterruptedException e) {
                    }

                }
            }.start();
        }

    }



}
