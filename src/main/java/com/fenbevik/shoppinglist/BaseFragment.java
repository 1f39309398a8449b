package com.fenbevik.shoppinglist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * A screen with a banner: the subclass creates adView in its layout, and it is loaded once the view
 * exists, when MainActivity shows ads.
 */
public class BaseFragment extends Fragment {

    protected AdView adView;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (MainActivity.isDispAdView && adView != null) {
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adView.setAdSize(ViewExtensionsKt.getAdaptiveBannerAdSize(requireActivity()));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
