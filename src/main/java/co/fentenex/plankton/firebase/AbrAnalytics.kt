/*
 * Turns game progress, virtual-currency, ad and free-form events into Firebase Analytics calls.
 * Each method builds one event with its parameters and logs it right away through one shared
 * FirebaseAnalytics instance, which is the class's only state. The methods do not depend on one
 * another, so they can be called in any order.
 */
package co.fentenex.plankton.firebase

import android.os.Bundle
import co.fentenex.plankton.DependencyType
import co.fentenex.plankton.annotations.IgnoreIfNotIncluded
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase

class AbrAnalytics : IAnalytics {

    /**
     * Firebase.analytics is first read on the first logging call, not when the class is built;
     * every later call reuses that same instance.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy { Firebase.analytics }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun setUserProperty(key: String, value: String) {
        firebaseAnalytics.setUserProperty(key, value)
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun levelStart(levelName: String) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START) {
            param(FirebaseAnalytics.Param.LEVEL_NAME, levelName)
        }
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun levelEnd(levelName: String, success: String) {
        // success goes into the bundle as a String param, not as a boolean.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END) {
            param(FirebaseAnalytics.Param.LEVEL_NAME, levelName)
            param(FirebaseAnalytics.Param.SUCCESS, success)
        }
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun earnResource(currency: String, value: Long) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY) {
            param(FirebaseAnalytics.Param.CURRENCY, currency)
            // The Long overload of param stores value as a long, so counts keep their numeric
            // type.
            param(FirebaseAnalytics.Param.VALUE, value)
        }
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun spendResource(currency: String, value: Long) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY) {
            param(FirebaseAnalytics.Param.CURRENCY, currency)
            param(FirebaseAnalytics.Param.VALUE, value)
        }
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun adShowRequest(adType: String, placement: String) {
        // These event names and keys are literal strings rather than FirebaseAnalytics constants;
        // adShowFailed uses the same "ad_format" and "placement" keys, so the two events can be
        // compared.
        firebaseAnalytics.logEvent("ad_show_request") {
            param("ad_format", adType)
            param("placement", placement)
        }
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun adShowFailed(adType: String, placement: String) {
        firebaseAnalytics.logEvent("ad_show_failed") {
            param("ad_format", adType)
            param("placement", placement)
        }
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun logEvent(eventName: String, params: Map<String, String>) {
        // Every value is stored as a string; an empty map still logs the event, with an empty
        // bundle.
        val bundle = Bundle()
        params.forEach {
            bundle.putString(it.key, it.value)
        }
        firebaseAnalytics.logEvent(eventName, bundle)
    }
}
