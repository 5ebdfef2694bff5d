/*
 * Once the Mobile Ads SDK reports that initialization is complete, logs each mediation adapter's
 * name, description, latency and state under the owning ad's TAG.
 */
package co.fentenex.plankton.ads

import co.calnovik.game.core.helper.LogHelper

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal class AdInitializationListener(
        private val ad: AbrAd
) : OnInitializationCompleteListener {

    override fun onInitializationComplete(status: InitializationStatus) {
        // Writes one debug entry per adapter and writes nothing when the map is empty.
        for ((key, value) in status.adapterStatusMap){
            LogHelper.d(ad.TAG,
                "\nAdapter name: $key, " +
                    "\nDescription: ${value.description}, " +
                    "\nLatency: ${value.latency} " +
                    "\nStatus: ${value.initializationState}")
        }
    }
}
