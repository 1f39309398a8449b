/*
 * Builds the consent request parameters passed to the consent SDK, adding debug settings only when
 * the app is built debuggable. On that debug path it reads the device's Android ID, hashes it with
 * MD5 into a 32-digit uppercase hex string and registers it as a test device ID. The held context
 * must therefore serve both the application info and the content resolver.
 */
package com.fenbevik.shoppinglist.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentRequestParameters;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//広告同意の表示
public class DeviceUtils {

    private Context mContext;

    /**
     * The context is kept for later calls and is not used at construction time.
     */
    public DeviceUtils(Context context) {
        this.mContext = context;
    }

    /**
     * デバイスIDを追加してConsentRequestParametersを再設定
     **/
    public ConsentRequestParameters getConsentRequestParameters() {
        // Only a debuggable build asks for EEA geography and marks this device as a test device.
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //デバッグ用
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(mContext)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(getDeviceHashedId())
                    .build();
            builder.setConsentDebugSettings(debugSettings);
        }
        return builder.build();
    }

    /**
     * 端末IDからテスト用のハッシュIDを算出
     **/
    private String getDeviceHashedId() {
        String androidId = Settings.Secure.getString(
                mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        // md5 returns lowercase hex, so a digest such as "0a1b…" becomes "0A1B…"; a null Android
        // ID would fail with a NullPointerException inside md5.
        return md5(androidId).toUpperCase();
    }

    private static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes());
            // Signum 1 reads the 16 digest bytes as unsigned, but toString(16) drops leading
            // zeros, e.g. a digest starting with byte 0x0F gives only 31 digits.
            String hashString = new BigInteger(1, bytes).toString(16);
            // Left-pads with '0' back to the 32 hex digits of a 128-bit digest.
            while (hashString.length() < 32) {
                hashString = "0" + hashString;
            }
            return hashString;
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception so callers need not declare it.
            throw new RuntimeException(e);
        }
    }
}
