/*
 * Stand-in for the Wortise ads SDK's interstitial (see WortiseSdk): a load completes on the main
 * thread's next turn, and showing reports shown and dismissed at once. Nothing is fetched or
 * played.
 */
package com.wortise.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wortise.ads.AdError;

public class InterstitialAd {
    public interface Listener {
        void onInterstitialClicked(InterstitialAd ad);

        void onInterstitialDismissed(InterstitialAd ad);

        void onInterstitialFailed(InterstitialAd ad, AdError error);

        void onInterstitialLoaded(InterstitialAd ad);

        void onInterstitialShown(InterstitialAd ad);
    }

    private final String adUnitId;
    private Listener listener;
    private boolean available;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            available = true;
            Log.i("WortiseSdk", "loaded interstitial " + adUnitId);
            if (listener != null) listener.onInterstitialLoaded(this);
        });
    }

    public boolean isAvailable() {
        return available;
    }

    public void showAd() {
        available = false;
        Log.i("WortiseSdk", "shown interstitial " + adUnitId);
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
