/** Stand-in for the Google Mobile Ads SDK's AdapterStatus (not served here): one adapter's startup result. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    State getInitializationState();

    String getDescription();

    int getLatency();

    enum State {
        READY
    }
}
