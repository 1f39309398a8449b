// Stand-in for Google Mobile Ads' banner size, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * The standard banner height, in dp.
     */
    private static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner as wide as the given width in dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT);
    }
}
