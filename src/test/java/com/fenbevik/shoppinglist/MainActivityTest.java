/*
 * Checks two effects of MainActivity's start: the ad consent flow turning on Firebase data
 * collection, and the banner area staying hidden when the static ad flag is off.
 */
package com.fenbevik.shoppinglist;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    /**
     * The test expects the consent flow during start to switch analytics on, and reads the result
     * from the preferences Firebase Analytics writes.
     */
    @Test
    public void consentAllowingAdsTurnsOnDataCollection() {
        start();

        SharedPreferences analytics = app.getSharedPreferences(FirebaseAnalytics.PREFERENCES_NAME, Context.MODE_PRIVATE);
        assertEquals("true", analytics.getString(FirebaseAnalytics.UserProperty.ALLOW_PERSONALIZED_ADS, null));
        assertTrue(analytics.getBoolean(FirebaseAnalytics.KEY_COLLECTION_ENABLED, false));
    }

    @Test
    public void withoutAdsTheBannerAreaIsGone() {
        // Set before start, because the flag is read while the screen is built.
        MainActivity.isDispAdView = false;

        assertEquals(View.GONE, start().get().findViewById(R.id.layoutAd).getVisibility());
    }
}
