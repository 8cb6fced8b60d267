/*
 * Stand-in for the Wortise ads SDK, which is not rebuilt here: initializing it only runs the
 * caller's callback.
 */
package com.wortise.ads;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WortiseSdk {
    private WortiseSdk() {}

    public static void initialize(Context context, String appKey, boolean start, Function0<Unit> listener) {
        listener.invoke();
    }
}
