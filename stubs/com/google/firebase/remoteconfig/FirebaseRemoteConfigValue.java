/** Stand-in for Firebase Remote Config's value type (not served here). */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
