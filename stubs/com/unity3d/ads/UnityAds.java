/*
 * Stand-in for the Unity Ads SDK, which is not rebuilt here: it keeps which placements are
 * loaded and answers each call's listener at once. Nothing is fetched or played.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    private static final String TAG = "UnityAds";
    private static volatile boolean initialized;
    private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }
    public enum UnityAdsLoadError { INITIALIZE_FAILED }
    public enum UnityAdsShowError { NOT_READY }
    public enum UnityAdsShowCompletionState { COMPLETED }

    private UnityAds() {}

    /**
     * testMode is ignored here, whereas Unity Ads uses it to serve test ads instead of live ones.
     */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        initialized = gameId != null && !gameId.isEmpty();
        if (initialized) {
            listener.onInitializationComplete();
        } else {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
        }
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!initialized) {
            Log.i(TAG, "load " + placementId + " failed: not initialized");
            if (listener != null) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            }
            return;
        }
        loaded.add(placementId);
        Log.i(TAG, "loaded " + placementId);
        if (listener != null) listener.onUnityAdsAdLoaded(placementId);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            Log.i(TAG, "show " + placementId + " failed: not loaded");
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
            return;
        }
        Log.i(TAG, "shown " + placementId);
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
