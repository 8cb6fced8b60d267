/* Stand-in for the Wortise ads SDK's banner size (see WortiseSdk): a height in dp. */
package com.wortise.ads;

public final class AdSize {
    public static final AdSize HEIGHT_50 = new AdSize(50);

    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
