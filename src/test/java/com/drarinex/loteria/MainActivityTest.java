/*
 * Checks what one full start of MainActivity leaves behind under Robolectric: the asset page
 * loaded, a WebAppInterface registered as "Android", the deck and config files in internal
 * storage, and the current version stored as "ver".
 */
package com.drarinex.loteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstStartLoadsThePageRegistersTheBridgeAndInstallsTheDecks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowWebView web = shadowOf(activity.web);
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("Android") instanceof WebAppInterface);
        // Each file must exist after setup alone, before the page calls anything.
        for (String file : new String[]{"loteria.txt", "loteria3.txt", "loteria10.txt", "cfg.txt"}) {
            assertTrue(file, activity.getFileStreamPath(file).exists());
        }
        assertEquals(MainActivity.ver, activity.pref.getString("ver", "no"));
    }
}
