/*
 * Wraps the Wortise SDK for a top banner and an interstitial. The constructor starts the SDK. Only
 * when its init callback fires is the interstitial created and its first load requested, so
 * mInterstitial stays null until then. The banner sits in a LinearLayout that is added as its own
 * window through the activity's WindowManager, not placed in a layout. When no interstitial is
 * ready, showEnd falls back to Unity, while showFull just reloads. Each dismissal also reloads, so
 * one can be ready next time.
 */
package com.drarinex.ads;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.wortise.ads.AdError;
import com.wortise.ads.AdSize;
import com.wortise.ads.WortiseSdk;
import com.wortise.ads.banner.BannerAd;
import com.wortise.ads.interstitial.InterstitialAd;

import kotlin.Unit;

public class CWortise {
    private BannerAd mBannerAd;
    private InterstitialAd mInterstitial;
    public WindowManager wm;
    public LinearLayout layout;
    public WindowManager.LayoutParams param;
    public String BannerID = "YOUR_WORTISE_BANNER_ID";
    public String fullID = "YOUR_WORTISE_INTERSTITIAL_ID";
    AdsGeneral general;
    public CWortise(AdsGeneral gene){
        general = gene;
        // The callback is a Kotlin lambda, so it has to return Unit.INSTANCE.
        WortiseSdk.initialize(gene.activity, "YOUR_WORTISE_APP_KEY", false,() -> {
            prepara();
            cargaInterstitial();
            return Unit.INSTANCE;
        });
    }

    void iniciaWM(){
        param = new WindowManager.LayoutParams();
        param.gravity = Gravity.TOP;
        param.x = 0;
        param.y = 0;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // These flags let the window extend past the screen bounds, pass touches outside it to the
        // windows behind, and never take input focus, so the game underneath keeps its input.
        param.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.format = PixelFormat.OPAQUE;
        param.windowAnimations = 0;

        // wm is set only here, so clearBanner skips removal until a banner has been created.
        wm = general.activity.getWindowManager();

    }

    public void prepara(){
        mInterstitial = new InterstitialAd(general.activity, fullID);

        mInterstitial.setListener(new InterstitialAd.Listener() {
            @Override public void onInterstitialClicked(final InterstitialAd ad) {}
            @Override public void onInterstitialDismissed(final InterstitialAd ad) {
                // Each dismissal starts loading the next interstitial, so one can be ready for the
                // next showEnd or showFull.
                cargaInterstitial();
            }
            @Override public void onInterstitialFailed(final InterstitialAd ad, final AdError error) {}
            @Override public void onInterstitialLoaded(final InterstitialAd ad) {}
            @Override public void onInterstitialShown(final InterstitialAd ad) {}
        });
    }

    public void creaBanner() {
        // Views and windows are created on the UI thread, since revisa may call this from any
        // thread.
        general.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerAd = new BannerAd(general.activity);
                mBannerAd.setAdSize(AdSize.HEIGHT_50);
                mBannerAd.setAdUnitId(BannerID);
                iniciaWM();
                layout = new LinearLayout(general.activity);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layout.addView(mBannerAd,linearLayoutParams);
                // The banner is attached before loadAd, so the ad fills a view that is already on
                // screen.
                wm.addView(layout,param);
                mBannerAd.loadAd();
            }
        });

    }

    public void clearBanner() {
        if(wm != null && layout != null) {
            general.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                mBannerAd.destroy();
                wm.removeView(layout);
                // Nulling layout lets later clearBanner calls skip removal until creaBanner adds a
                // new one.
                layout = null;
                }
            });
        }
    }

    public void cargaInterstitial() {
        mInterstitial.loadAd();
    }

    public void showEnd() {
        if(mInterstitial.isAvailable()){
            general.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitial.showAd();
                }
            });

        }
        else {
            // With no interstitial ready, the end ad falls back to Unity's video while a new
            // Wortise load starts.
            general.unity.showEnd();
            cargaInterstitial();
        }
    }

    public void showFull() {
        if(mInterstitial.isAvailable()){
            general.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitial.showAd();
                }
            });

        }
        else {
            cargaInterstitial();
        }
        // aviso runs right after the show is queued or skipped, so the pending command is sent
        // either way, after aviso's half-second sleep.
        general.aviso();
    }
}
