// Stand-in for Google Mobile Ads' banner view, which is not served here: an empty view, taking no room, that
// loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * No ad network is reached, so nothing is loaded or shown.
     */
    public void loadAd(AdRequest request) {
    }
}
