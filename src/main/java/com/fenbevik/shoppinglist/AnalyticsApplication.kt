package com.fenbevik.shoppinglist

import android.app.Application

/**
 * The app's Application. Setting [analyticsEnabled] applies the consent choice to ad
 * personalisation, Analytics and Crashlytics.
 */
class AnalyticsApplication : Application() {

    var analyticsEnabled = false
        set(value) {
            field = value
            FirebaseAnalyticsUtils(this).setEnableDataCollection(value)
        }
}
