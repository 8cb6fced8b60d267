/*
 * Checks WebAppInterface's jobs on the instance that MainActivity registers, under Robolectric.
 * Each start() builds a fresh activity, but files and preferences stay for the rest of the test,
 * and the version and config checks rely on that. Results are read from the WebView's last
 * evaluated js, the next started intent, or files in internal storage.
 */
package com.drarinex.loteria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

/** The page's bridge jobs, called on the WebAppInterface that MainActivity registers as "Android". */
@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {
    private MainActivity activity;
    private WebAppInterface bridge;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken from the WebView's registered interfaces, so the tests call the very object that
        // the page reaches.
        bridge = (WebAppInterface) shadowOf(activity.web).getJavascriptInterface("Android");
    }

    private String sent() {
        return shadowOf(activity.web).getLastEvaluatedJavascript();
    }

    private String opened() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private String file(String name) throws IOException {
        return new String(Files.readAllBytes(activity.getFileStreamPath(name).toPath()), UTF_8);
    }

    @Test
    public void anOlderVersionSendsTheConfigUpdateAndStoresTheVersionThenTheSavedConfigLoads() {
        start();
        // With "3.9" stored, the next start's loadCfg is expected to send updateCfg and then store
        // the current version. A third start then gets the plain loadCfg.
        activity.pref.edit().putString("ver", "3.9").commit();
        bridge.guardaCfg("[\"vieja\"]");

        start();
        bridge.loadCfg();
        // In the Java literal, \\\" is a backslash followed by a quote. So the saved JSON reaches
        // the page with escaped quotes inside a backtick string, followed by a deck list that
        // starts with loteria.txt.
        assertTrue(sent(), sent().startsWith("Inix.self.updateCfg(`[\\\"vieja\\\"]`,`[{\\\"file\\\":\\\"loteria.txt\\\""));
        assertEquals(MainActivity.ver, activity.pref.getString("ver", "no"));

        start();
        bridge.loadCfg();
        assertEquals("Inix.self.loadCfg(`[\\\"vieja\\\"]`)", sent());
    }

    @Test
    public void decksAreMadeImportedSavedAndDeletedAndReachThePageEscaped() throws IOException {
        start();
        // A new deck starts as a copy of loteria.txt, and the config text goes to cfg.txt.
        bridge.nuevaLoteria("mia.txt", "cfg1");
        assertEquals(file("loteria.txt"), file("mia.txt"));
        assertEquals("cfg1", file("cfg.txt"));

        bridge.importLoteria("imp.txt", "cfg2", "El \"Gallo\"\n`La Dama` $5 'x'");
        bridge.cBaraja("imp.txt");
        // Quotes, backticks, dollar signs and single quotes each gain a backslash, and the newline
        // becomes \n. For example, El "Gallo" arrives as El \"Gallo\" and $5 as \$5 inside a
        // backtick string, and the file name goes in single quotes.
        assertEquals("Inix.self.cBaraja(`El \\\"Gallo\\\"\\n\\`La Dama\\` \\$5 \\'x\\'`,'imp.txt')", sent());

        bridge.saveLoteria("Uno\nDos", "propia.txt");
        bridge.gBaraja("propia.txt");
        assertEquals("Inix.self.gBaraja(`Uno\\nDos`,'propia.txt')", sent());

        bridge.deleteLoteria("imp.txt", "cfg3");
        bridge.lBaraja("imp.txt");
        // After deleteLoteria, lBaraja of that name sends `no` as the deck text, and cfg.txt holds
        // the config given with the delete.
        assertEquals("Inix.self.lBaraja(`no`,'imp.txt')", sent());
        assertEquals("cfg3", file("cfg.txt"));
    }

    @Test
    public void savedDataGoesWithTheDeckAndThePrivacyNoticeUntilItIsAccepted() throws IOException {
        start();
        bridge.save("partida");
        bridge.loadString("loteria3.txt");
        // Until setPrivacy is called, loadString answers only with the privacy prompt, even when
        // saved data is present.
        assertEquals("Inix.self.privacidad()", sent());

        bridge.setPrivacy();
        bridge.loadString("loteria3.txt");
        // Once the notice is accepted, loadString sends the saved data in single quotes along with
        // the deck file's text, with its newlines escaped.
        assertEquals("Inix.self.setDatos('partida',`" + file("loteria3.txt").replace("\n", "\\n") + "`)", sent());
    }

    @Test
    public void linksOpenInTheDeviceLanguageAndRateFallsBackToTheWebStore() {
        // The locale must be set before start(), because MainActivity reads the language in
        // onCreate. Spanish gives the Spanish pages, and other languages give the English ones.
        Locale.setDefault(new Locale("es", "MX"));
        start();
        bridge.politica();
        assertEquals("https://www.apps-site.example/politica.html", opened());
        bridge.terminos();
        assertEquals("https://www.apps-site.example/ToS.html", opened());

        Locale.setDefault(Locale.US);
        start();
        bridge.politica();
        assertEquals("https://www.apps-site.example/policy.html", opened());
        bridge.terminos();
        assertEquals("https://www.apps-site.example/TosEn.html", opened());
        bridge.openURL("https://example.com/x");
        assertEquals("https://example.com/x", opened());

        bridge.share("abc");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?p=abc"));

        bridge.rate();
        assertEquals("market://details?id=com.drarinex.loteria", opened());
        String store = "http://play.google.com/store/apps/details?id=com.drarinex.loteria";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        // With checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Only the web store address is registered here, so rate is
        // expected to fall back to it.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.rate();
        assertEquals(store, opened());
    }

    @Test
    public void aPickedAvatarReachesThePageAsADataUrlAndACancelledPickSendsNothing() {
        start();
        bridge.getPath();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the only code that onActivityResult accepts.
        assertEquals(1, pick.requestCode);

        // Registers Images under the authority fotos, so getType on the picked URI gives
        // image/png. The bytes come from the stream registered next.
        Robolectric.buildContentProvider(Images.class).create("fotos");
        Uri image = Uri.parse("content://fotos/1");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        activity.sendData("antes");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("antes", sent());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // Bytes 1, 2, 3 form 0x010203, whose 6-bit groups 0, 16, 8, 3 encode as AQID. Three bytes
        // need no padding.
        assertEquals("Inix.self.setAvatar('data:image/png;base64,AQID')", sent());
    }

    @Test
    public void theRootScrollsJustEnoughToShowTheScrollPointOverTheKeyboard() {
        start();
        int height = activity.root.getHeight();
        // setScroll takes a percentage of the root's height: 80 gives scrollPos = 0.8 × height.
        bridge.setScroll("80");
        assertEquals(height * 0.8f, activity.scrollPos, 0.01f);

        // Robolectric's visible display frame is the display: the soft keyboard takes its lower half.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int full = ShadowDisplay.getDefaultDisplay().getHeight();
        // The listener scrolls by scrollPos minus the visible bottom, rounded. For example, a
        // height of 800 gives scrollPos 640, and a 1000 display halved to 500 gives a scroll of
        // 140.
        display.setHeight(full / 2);
        activity.root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Math.round(height * 0.8f) - full / 2, activity.root.getScrollY());

        display.setHeight(full);
        activity.root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Once the bottom is back past scrollPos, the root returns to 0.
        assertEquals(0, activity.root.getScrollY());
    }

    @Test
    public void textIsSpokenOnceSpeechIsReady() {
        start();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test fires onInit with SUCCESS by hand, so the speech engine counts as ready before
        // txtString.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        bridge.txtString("La Rana");
        assertEquals("La Rana", shadowOf(speech).getLastSpokenText());
    }

    /** The gallery that answers the avatar pick: it tells the picked image's type. */
    public static class Images extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
