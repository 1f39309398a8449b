/*
 * Applies one consent choice to Firebase. It stores the choice as the personalized-ads user
 * property and switches Analytics and Crashlytics data collection on or off together.
 */
package com.fenbevik.shoppinglist;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseAnalyticsUtils {

    private Context mContext;

    public FirebaseAnalyticsUtils(Context context) {
        this.mContext = context;
    }

    public void setEnableDataCollection(Boolean isAgree) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        // isAgree must be non-null: toString gives the property value "true" or "false", and a
        // null would throw here before any setting changes.
        firebaseAnalytics.setUserProperty(FirebaseAnalytics.UserProperty.ALLOW_PERSONALIZED_ADS, isAgree.toString());

        // Firebase ( Analytics )
        firebaseAnalytics.setAnalyticsCollectionEnabled(isAgree);

        // Firebase ( Crashlytics )
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isAgree);
    }
}
