// Stand-in for the Google Mobile Ads SDK, which is not served here: an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Takes the app id; the stand-in has no ad server to register it with. */
    public static void initialize(Context context, String applicationId) {
    }
}
