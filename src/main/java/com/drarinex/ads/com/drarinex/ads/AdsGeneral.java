/*
 * Drives requests for full-screen and rewarded ads and reports their progress to the activity
 * through aviso. Each show method notes its starting slot, asks IUnity to show, then advances a
 * slot counter. IUnity retries with inicio false until the counter comes back to that start.
 * Premio passes a completed rewarded ad on to the activity.
 */
package com.drarinex.ads.com.drarinex.ads;

import com.drarinex.loteria.MainActivity;

public class AdsGeneral{
    public boolean hayAds=true;

    // variables de control de cuando mostrar las ads
    int iContador=0;
    int iniContador=0;
    int mContador=0;
    int moContador=0;

    /**
     * Tries per request. With 2, a start at slot 0 shows and the counter becomes 1. The retry
     * shows from slot 1 and the counter wraps to 0, which matches the start, so a further retry
     * gives up.
     */
    int iMax=2;
    int mMax=2;

    // variables comunes
    public MainActivity activity;

    IUnity unity;

    public void Premio(){
        activity.premio();
    }

    public AdsGeneral(MainActivity activity){
        this.activity=activity;
    }

    public void inits(){
        unity= new IUnity(this);

    }

    public void Banner(){


    }

    public void showfull(Boolean inicio){

        if (!hayAds){
            return;
        };

        if (inicio){
            aviso(true);
            iniContador=iContador;
        }else{
            // a retry that comes back to the starting slot gives up
            if (iniContador==iContador){
                aviso(false);
                return;
            };
        }

        switch (iContador){
            case 0:
            case 1:
                    unity.showFull();
                    break;

        };

        iContador+=1;
        if(iContador==iMax)iContador=0;

    }

    public void showmoney(Boolean inicio){

        if (inicio){
            aviso(true);
            moContador=mContador;
        }else{
            // a retry that comes back to the starting slot gives up
            if (moContador==mContador){
                aviso(false);
                return;
            };
        }

        switch (mContador){
            case 0:
            case 1:
                unity.showMoney();
                break;
        };

        mContador+=1;
        if(mContador==mMax)mContador=0;

    }

    /**
     * True marks a request as pending; false marks it as shown or abandoned.
     */
    public void aviso(boolean on){

        if(on) activity.sendData("Wrapper."+"self."+"anuncio(true)");
        else activity.sendData("Wrapper."+"self."+"anuncio(false)");


    }

}
