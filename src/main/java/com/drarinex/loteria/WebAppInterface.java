/*
 * Connects a WebView page to the Android host. Script calls the methods marked
 * @JavascriptInterface, which read or write deck and config text files in app-private storage and
 * send results back by building script calls for mContext.sendData. The constructor copies the
 * bundled asset files into storage when the stored "ver" preference differs from MainActivity.ver,
 * and it sets needUpdate when a cfg.txt already exists. loadCfg then sends either the stored
 * config, or both the stored and bundled configs for the page to merge. Other calls launch
 * intents, store preferences, drive ads through the AdsGeneral kept in ads, and speak text through
 * a TextToSpeech engine.
 */
package com.drarinex.loteria;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.drarinex.ads.AdsGeneral;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

class WebAppInterface {
    MainActivity mContext;
    AdsGeneral ads;
    /**
     * Set only by preCarga, when the version changed but cfg.txt already existed. loadCfg reads it
     * to choose between the merge path and a plain load.
     */
    Boolean needUpdate;
    private TextToSpeech t1;
    /** Instantiate the interface and set the context */
    WebAppInterface(MainActivity c) {
        mContext = c;
        needUpdate=false;
        // Runs before the TextToSpeech engine is created, so the deck files are already in place
        // before the page can request them.
        preCarga();
        t1=new TextToSpeech(mContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // onInit arrives asynchronously; for any status other than ERROR an empty
                // utterance is passed to txtString.
                if(status != TextToSpeech.ERROR) {
                    txtString("");
                }
            }
        });
    }
    // Copies the bundled decks when the stored version differs; an existing config is merged later via updateCfg
    public void preCarga(){
        String vrr = mContext.pref.getString("ver", "no");
        // When the versions match, nothing is copied and needUpdate stays false.
        if (vrr.equals(MainActivity.ver))return;
            instalaLoteria("loteria.txt", "loteria.txt");
            instalaLoteria("loteria10.txt", "loteria10.txt");
            instalaLoteria("loteria3.txt", "loteria3.txt");
            instalaLoteria("loteria4.txt", "loteria4.txt");
            instalaLoteria("loteria5.txt", "loteria5.txt");
            instalaLoteria("loteria6.txt", "loteria6.txt");
            instalaLoteria("loteria7.txt", "loteria7.txt");
            instalaLoteria("loteria8.txt", "loteria8.txt");
            instalaLoteria("loteria9.txt", "loteria9.txt");
        // The version is recorded here only for a fresh install. Otherwise loadCfg records it
        // after updateCfg, so a restart before the page calls loadCfg repeats this whole check.
        if(!mContext.getBaseContext().getFileStreamPath("cfg.txt").exists()){
            instalaLoteria("cfg.txt", "cfg.txt");
            mContext.pref.edit().putString("ver", MainActivity.ver).commit();
        }else {
             needUpdate=true;
        }

    }
    /**
     * Copies asset lt to the private file ltb only when ltb is absent, so existing decks are not
     * replaced. The asset is read into one buffer sized by available(), and any failure is only
     * logged.
     */
    public void instalaLoteria(String lt,String ltb){

        try {
            if(!mContext.getBaseContext().getFileStreamPath(ltb).exists()) {
                InputStream is = mContext.getAssets().open(lt, AssetManager.ACCESS_BUFFER);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                FileOutputStream fOut = mContext.openFileOutput(ltb, Context.MODE_PRIVATE);
                fOut.write(buffer);
                fOut.close();
            }
        }catch(Exception e) {
            Log.d("jsp", e.getMessage());
        }
    }
    @JavascriptInterface
    public void getPath(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Android delivers the picked image to MainActivity's onActivityResult with request code
        // 1.
        mContext.startActivityForResult(Intent.createChooser(intent, "Selecciona Avatar"),1);
    }
    @JavascriptInterface
    public void openURL(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }
    @JavascriptInterface
    public void politica(){
        String url;
        // A lang value of 0 selects the first page and any other value selects the second.
        if(mContext.lang==0)
            url="https://www.apps-site.example/politica.html";
        else
            url="https://www.apps-site.example/policy.html";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }
    @JavascriptInterface
    public void setScroll(String top){
        // top is a whole-number percentage string. For example, "25" with a root height of 2000
        // gives 500f. A value such as "25.5" makes parseInt throw.
        mContext.scrollPos=(Integer.parseInt(top)/100f)*mContext.root.getHeight();
    }
    @JavascriptInterface
    public void loadADS(){
        // Each call builds a new AdsGeneral and replaces mContext.ads. showFull, viewAds and
        // showEnd use this field, so they depend on loadADS having run first.
        ads= new AdsGeneral(mContext);
        ads.inits();
        ads.Banner();
        mContext.ads=ads;
    }
    @JavascriptInterface
    public void terminos(){
        String url;
        if(mContext.lang==0)
            url="https://www.apps-site.example/ToS.html";
        else
            url="https://www.apps-site.example/TosEn.html";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }
    @JavascriptInterface
    public void nuevaLoteria(String lt,String cf){
        try {
                // A new deck always starts as a copy of the bundled loteria.txt saved under the
                // name lt. Then cf replaces cfg.txt; if the copy throws, the config is not saved.
                InputStream is = mContext.getAssets().open("loteria.txt", AssetManager.ACCESS_BUFFER);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                FileOutputStream fOut = mContext.openFileOutput(lt, Context.MODE_PRIVATE);
                fOut.write(buffer);
                fOut.close();
                saveCfg(cf);
        }catch(Exception e) {
            Log.d("jsp", e.getMessage());
        }
    }
    @JavascriptInterface
    public void importLoteria(String lt,String cf,String cdp){
        try {
            FileOutputStream fOut = mContext.openFileOutput(lt, Context.MODE_PRIVATE);
            // The deck text comes from the page itself and is stored as UTF-8 under the name lt.
            fOut.write(cdp.getBytes(StandardCharsets.UTF_8));
            fOut.close();
            saveCfg(cf);
        }catch(Exception e) {
            Log.d("jsp", e.getMessage());
        }
    }
    @JavascriptInterface
    public void deleteLoteria(String lt,String cf){
        try {
            // Context.deleteFile returns false for a missing file instead of throwing, so the
            // config is still saved in that case.
            mContext.deleteFile(lt);
            saveCfg(cf);
        }catch(Exception e) {
            Log.d("jsp", e.getMessage());
        }
    }
    @JavascriptInterface
    public void cBaraja(String t){
        // sabe returns "no" when the file can't be read, so the page then receives the literal
        // text "no". The deck text goes into a backtick literal and the name into single quotes,
        // and jsEscape makes both fit.
        String cad=sabe(t);
        mContext.sendData("Inix.self.cBaraja(`"+jsEscape(cad)+"`,'"+jsEscape(t)+"')");
    }
    @JavascriptInterface
    public void gBaraja(String t){
        String cad=sabe(t);
        mContext.sendData("Inix.self.gBaraja(`"+jsEscape(cad)+"`,'"+jsEscape(t)+"')");
    }
    @JavascriptInterface
    public void lBaraja(String t){
        String cad=sabe(t);
        mContext.sendData("Inix.self.lBaraja(`"+jsEscape(cad)+"`,'"+jsEscape(t)+"')");
    }
    @JavascriptInterface
    public void save(String t){
        // Stores the whole string as given; loadString reads it back, defaulting to "no".
        mContext.pref.edit().putString("datos", t).commit();
    }
    @JavascriptInterface
    public void setPrivacy(){
        mContext.pref.edit().putString("privacy", "yes").commit();
    }
    @JavascriptInterface
    public void initAds(){


    }
    @JavascriptInterface
    public void showFull(String t){
        ads.showfull(t);
    }
    @JavascriptInterface
    public void viewAds(String t){
        // getDataN turns t into an array whose first element must be an Integer, or the cast
        // throws.
        Object[] data=mContext.getDataN(t);
        ads.showmoney((Integer)data[0]);
    }
    @JavascriptInterface
    public void showEnd(){
        ads.showEnd();
    }
    public void updateCfg(){
        try {

            String old,nueva;
            // Both configs are read in full: the bundled asset as the new one, and the stored file
            // as the old one. They go to the page in the order old, then new, and the page decides
            // how to merge them.
            InputStream is = mContext.getAssets().open("cfg.txt", AssetManager.ACCESS_BUFFER);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
             nueva = new String(buffer, StandardCharsets.UTF_8);
            FileInputStream fis = mContext.openFileInput("cfg.txt");
            byte[] buffer2 = new byte[fis.available()];
            fis.read(buffer2);
            fis.close();
             old = new String(buffer2, StandardCharsets.UTF_8);
            mContext.sendData("Inix.self.updateCfg(`"+jsEscape(old)+"`,`"+jsEscape(nueva)+"`)");

        }catch(Exception e){}
    }
    @JavascriptInterface
    public void loadCfg(){
        if(needUpdate) {
            updateCfg();
            // The version is recorded after updateCfg returns, even when updateCfg swallowed an
            // exception and sent nothing.
            mContext.pref.edit().putString("ver", MainActivity.ver).commit();
        }
        else {
            try {
                FileInputStream fis = mContext.openFileInput("cfg.txt");
                byte[] buffer2 = new byte[fis.available()];
                fis.read(buffer2);
                fis.close();
                String cad = new String(buffer2, StandardCharsets.UTF_8);
                mContext.sendData("Inix.self.loadCfg(`" + jsEscape(cad) + "`)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @JavascriptInterface
    public void guardaCfg(String cf){
        saveCfg(cf);
    }
    public void saveCfg(String cf){
        try {
            FileOutputStream fOut = mContext.openFileOutput("cfg.txt", Context.MODE_PRIVATE);
            fOut.write(cf.getBytes(StandardCharsets.UTF_8));
            fOut.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void loadString(String t){
        String tx=mContext.pref.getString("datos","no");
        // Sends the saved preference data along with the contents of file t in a single call.
        mContext.sendData("Inix.self.setDatos('"+jsEscape(tx)+"',`"+jsEscape(sabe(t))+"`)");
        // The value is "yes" only after setPrivacy has run.
        String pri=mContext.pref.getString("privacy","no");
        if(pri=="no"){
            mContext.sendData("Inix.self.privacidad()");
        }
    }
    public String sabe(String t){
        try {
            FileInputStream fis = mContext.openFileInput(t);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            // This uses the platform default charset, which is UTF-8 on Android, so it matches the
            // UTF-8 writes elsewhere.
            return new String(buffer);
        }catch (Exception e){e.printStackTrace();}
        return "no";
    }
    /**
     * Escapes text so it can sit inside single-quoted, double-quoted or backtick JS literals.
     * Backtick and $ are escaped so they can't end a template or start ${...}, and line breaks
     * become escape sequences. For example, a`b$c becomes a\`b\$c, and null becomes "".
     */
    private static String jsEscape(String s){
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '`': sb.append("\\`"); break;
                case '$': sb.append("\\$"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (ch == 0x2028 || ch == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }
    @JavascriptInterface
    public void rate(){
        try {
            // Tries the market: URI first and falls back to the store web page when no app handles
            // it. If neither can be opened, nothing happens.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + mContext.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + mContext.getPackageName())));
            } catch (ActivityNotFoundException anfe2) {
            }
        }
    }
    @JavascriptInterface
    public void share(String t){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Te invito a Jugar Loteria en linea");
        // t is appended as the p query parameter without URL encoding.
        String sAux = "https://loteria.apps-site.example/share/?p="+t;
        intent.putExtra(Intent.EXTRA_TEXT, sAux);
        mContext.startActivity(Intent.createChooser(intent, "Invitar a un amigo"));
    }
    @JavascriptInterface
    public void txtString(String s){
        // QUEUE_FLUSH drops any speech still queued, so only the latest text is heard.
        t1.speak(s, TextToSpeech.QUEUE_FLUSH, null,null);
    }
    @JavascriptInterface
    public void saveLoteria(String cont,String nomb){
        try {
            // The arguments come as content first, then file name, the reverse of the other
            // writers; the file is overwritten in UTF-8.
            FileOutputStream fOut = mContext.openFileOutput(nomb, Context.MODE_PRIVATE);
            fOut.write(cont.getBytes(StandardCharsets.UTF_8));
            fOut.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
