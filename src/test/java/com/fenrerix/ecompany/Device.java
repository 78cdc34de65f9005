package com.fenrerix.ecompany;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/** What a real device has and Robolectric's does not. */
public final class Device {
    private Device() {
    }

    /** Every device has an Android id; the app builds its request token from it. */
    public static void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }
}
