/*
 * Stand-in for the Wortise ads SDK's banner (see WortiseSdk): loading shows a plain solid
 * placeholder of the size's height instead of an ad.
 */
package com.wortise.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.wortise.ads.AdSize;

public class BannerAd extends View {
    private AdSize adSize = AdSize.HEIGHT_50;
    private String adUnitId;

    public BannerAd(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd() {
        setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
        setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
        Log.i("WortiseSdk", "loaded banner " + adUnitId);
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
