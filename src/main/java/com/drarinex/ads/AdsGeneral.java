/*
 * Coordinates the app's ads. The constructor asks for location permissions, and inits then creates
 * the Wortise and Unity wrappers, which call back into this object. The shared hayAds flag, set by
 * revisa from a saved expiry time, decides whether a banner is shown and whether full-screen
 * requests reach the SDKs at all. showfull stores a pending command, and aviso later sends it to
 * the activity once an ad starts or is skipped.
 */
package com.drarinex.ads;

import android.Manifest;
import android.os.Build;

import com.drarinex.loteria.MainActivity;

public class AdsGeneral {
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };

    public boolean hayAds=false;
    public MainActivity activity;
    CWortise wortise;
    IUnity unity;
    public AdsGeneral(MainActivity activ){
        activity = activ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests apply from API 23 on, and 100 is the request code the
            // activity's permission-result callback receives.
            activity.requestPermissions(PERMISSIONS, 100);
        }
    }

    public void inits(){
        // inits must run before revisa, showfull or showEnd, because those use wortise and unity,
        // which start out null.
        wortise = new CWortise(this);
        unity = new IUnity(this);

        revisa();
    }

    // The "ads" preference holds the time until which ads stay disabled
    public void revisa(){
        String horaString = activity.pref.getString("ads","no");

        if(horaString == "no"){
            // A missing value is saved as a time just in the past, so ads are on from the first
            // run.
            horaString = String.valueOf(System.currentTimeMillis()-100L);
            activity.pref.edit().putString("ads",horaString).commit();
        }
        Long hora = Long.parseLong(horaString);
        if(hora > System.currentTimeMillis()){
            hayAds= false;
            wortise.clearBanner();
        }
        else {
            // creaBanner runs only when ads switch from off to on, so repeated checks don't add a
            // second banner window.
            if(!hayAds){
                hayAds = true;
                wortise.creaBanner();
            }
            else {
                hayAds=true;
            }
        }

    }

    public void Premio(){
        activity.premio();
    }
    public String command;
    public void showfull(String command2){
        // The command is saved before the hayAds check so aviso can send it whether ads are off or
        // Unity's video starts.
        command = command2;
        if(!hayAds){
            aviso();
            return;
        }
        unity.showFull();
    }

    public void showEnd(){
        if(!hayAds){
            return;
        }
        wortise.showEnd();
    }

    public void showmoney(int ind){
        unity.showMoney(ind);
    }

    public void Banner(){
    }

    public void aviso(){
        // An empty command means nothing is pending. Clearing it after sending keeps a second
        // aviso call from resending it.
        if(command.length() == 0)return ;
        try {
            Thread.sleep(500);
            activity.sendData(command);
            command="";
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaching the rewarded views' goal disables ads for one day.
     */
    public void remove(){
        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        long unDia = 24L * 60 * 60 * 1000;
        activity.pref.edit().putString("ads", String.valueOf(System.currentTimeMillis() + unDia)).commit();
        revisa();
    }
}
