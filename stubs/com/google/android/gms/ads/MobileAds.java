/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds (not served here): initialize reports one
 * ready adapter, this stand-in itself, with the time startup took.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    public static final String ADAPTER_NAME = MobileAds.class.getName();

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.uptimeMillis();
        AdChecks.post(() -> {
            int latency = (int) (SystemClock.uptimeMillis() - start);
            // This stub always reports READY with a fixed description, while the real SDK reports
            // each adapter's own state, which can be NOT_READY.
            AdapterStatus status = new Status(AdapterStatus.State.READY, "Stand-in ads adapter is ready.", latency);
            Map<String, AdapterStatus> map = Collections.singletonMap(ADAPTER_NAME, status);
            if (listener != null) {
                listener.onInitializationComplete(() -> map);
            }
        });
    }

    private static final class Status implements AdapterStatus {
        private final State state;
        private final String description;
        private final int latency;

        Status(State state, String description, int latency) {
            this.state = state;
            this.description = description;
            this.latency = latency;
        }

        @Override
        public State getInitializationState() {
            return state;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int getLatency() {
            return latency;
        }

        @Override
        public String toString() {
            return state + " (" + description + ", " + latency + " ms)";
        }
    }
}
