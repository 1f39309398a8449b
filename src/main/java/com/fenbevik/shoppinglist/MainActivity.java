package com.fenbevik.shoppinglist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevik.shoppinglist.common.DeviceUtils;
import com.fenbevik.shoppinglist.db.DataTodo;
import com.fenbevik.shoppinglist.db.ReviewDialogUtils;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The list screen: it hosts TodoListFragment, asks for ad consent and counts launches for the
 * review prompt.
 */
public class MainActivity extends AppCompatActivity implements TodoListFragment.OnListFragmentInteractionListener {

    public static boolean isDispAdView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, new DeviceUtils(this).getConsentRequestParameters(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
                    // Data collection is turned on only once consent allows ads.
                    if (consentInformation.canRequestAds()) {
                        ViewExtensionsKt.enableAnalytics(this);
                    }
                }),
                formError -> {
                });

        new ReviewDialogUtils(this).checkShowReviewDialog();
    }

    @Override
    public void onInputCancel(int position, DataTodo item) {
        // Tapping a row's text loads it into the fragment's input field.
        ((TodoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentList)).onInputCancel(position, item);
    }
}
