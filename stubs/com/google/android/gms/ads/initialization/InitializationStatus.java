/** Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served here): status per adapter name. */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
