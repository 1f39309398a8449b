// Stand-in for Firebase Analytics, which is not served here: it sends nothing and keeps what it is given
// in its own SharedPreferences file, so the settings can be read back.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseAnalytics {

    public static final String PREFERENCES_NAME = "firebase_analytics";
    public static final String KEY_COLLECTION_ENABLED = "analytics_collection_enabled";

    private final SharedPreferences preferences;

    private FirebaseAnalytics(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context.getApplicationContext());
    }

    public void setUserProperty(String name, String value) {
        preferences.edit().putString(name, value).apply();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_COLLECTION_ENABLED, enabled).apply();
    }

    public static class UserProperty {
        public static final String ALLOW_PERSONALIZED_ADS = "allow_personalized_ads";
    }
}
