/** Stand-in for the Google Mobile Ads SDK's AdSize (not served here): a banner size. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
