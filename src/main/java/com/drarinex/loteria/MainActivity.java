package com.drarinex.loteria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarinex.ads.AdsGeneral;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * Shows the game page (assets/index.html) in a WebView, with WebAppInterface as its "Android"
 * bridge.
 */
public class MainActivity extends Activity {
    // The version the deck install compares with the stored "ver" preference
    public static String ver = BuildConfig.VERSION_NAME;

    public SharedPreferences pref;
    // 0 when the device speaks Spanish, else 1
    public int lang;
    /**
     * Y position in root pixels that must stay above the soft keyboard. WebAppInterface.setScroll
     * sets it; the tests show setScroll("80") gives 80% of the root height.
     */
    public float scrollPos;
    // The content view that holds the WebView
    public View root;
    public AdsGeneral ads;
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        lang = Locale.getDefault().getLanguage().equals("es") ? 0 : 1;

        web = new WebView(this);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Added before loadUrl because an added JavaScript object only shows up in pages loaded
        // after it is added.
        web.addJavascriptInterface(new WebAppInterface(this), "Android");
        web.loadUrl("file:///android_asset/index.html");
        setContentView(web);
        // The content frame that holds the WebView. Scrolling it moves the whole page, and AdsTest
        // finds the WebView as its first child.
        root = findViewById(android.R.id.content);
        // When the soft keyboard covers the point that the page gave to setScroll, scroll just
        // enough to show it; back to the top once the keyboard is gone.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Example: scrollPos 800 with the visible frame ending at 600 scrolls by 200. Once the
            // frame reaches 800 or more, it scrolls back to 0.
            root.scrollTo(0, visible.bottom < scrollPos ? Math.round(scrollPos - visible.bottom) : 0);
        });
    }

    /** The avatar that WebAppInterface.getPath let the user pick goes to the page as a data: URL. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the avatar pick, as the tests show. A cancelled pick or an empty
        // result sends nothing to the page.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) return;
        Uri uri = data.getData();
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole image is held in memory and grows by a third as base64. For example, the
            // bytes 1, 2, 3 become "AQID".
            for (int n; (n = is.read(buffer)) > 0; ) image.write(buffer, 0, n);
            sendData("Inix.self.setAvatar('data:" + getContentResolver().getType(uri) + ";base64,"
                    + Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP) + "')");
        } catch (Exception e) {
            // String.valueOf is needed because Log.d throws on a null message. Any failure is only
            // logged, and the page gets nothing.
            Log.d("jsp", String.valueOf(e.getMessage()));
        }
    }

    /** Runs js in the page; the bridge's threads and the ad callbacks call it. */
    public void sendData(String js) {
        // Hops to the UI thread because evaluateJavascript must run there, and bridge methods run
        // on a WebView background thread.
        runOnUiThread(() -> web.evaluateJavascript(js, null));
    }

    public void sendDataN(Object[] d) {
        // Example: {7, "visto", 1} sends Inix.self.dataN([7,"visto",1]).
        sendData("Inix.self.dataN(" + new JSONArray(Arrays.asList(d)) + ")");
    }

    /** Reads the page's JSON array text; whole numbers come back as Integer. */
    public Object[] getDataN(String t) {
        try {
            JSONArray array = new JSONArray(t);
            Object[] data = new Object[array.length()];
            for (int i = 0; i < data.length; i++) {
                data[i] = array.get(i);
            }
            return data;
        } catch (JSONException e) {
            // Text that is not a JSON array gives an empty array, so callers must handle zero
            // elements.
            Log.d("jsp", e.getMessage());
            return new Object[0];
        }
    }

    /** Tells the page that the reward is earned. */
    public void premio() {
        sendData("Inix.self.premio()");
    }
}
