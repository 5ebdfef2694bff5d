/*
 * Serves remote config through Firebase Remote Config, and IgnoreIfNotIncluded skips each method
 * when the Firebase libraries are absent. Fetch results reach Unity as messages, either a JSON
 * object of values or a failure callback.
 */
package co.fentenex.plankton.firebase

import co.fentenex.plankton.AbrUtils
import co.fentenex.plankton.DependencyType
import co.fentenex.plankton.annotations.IgnoreIfNotIncluded

import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import org.json.JSONObject

class AbrRemoteConfig: IRemoteConfig {
    private val tag = "AbrRemoteConfig"
    /**
     * Firebase.remoteConfig is resolved only on first access, so constructing this class never
     * touches Firebase.
     */
    private val remoteConfigHolder = lazy { Firebase.remoteConfig }
    internal val remoteConfig:FirebaseRemoteConfig
        get() = remoteConfigHolder.value



    

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun setRemoteConfigMinimumFetchInterval(interval:Long){
        // The settings update is asynchronous, and this method does not wait for it.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings { minimumFetchIntervalInSeconds = interval  })
    }

    @IgnoreIfNotIncluded(methodName = "OnRemoteConfigFetchFailed",type = DependencyType.Firebase)
    override fun fetchRemoteConfig() {
        remoteConfig.fetchAndActivate().addOnCompleteListener { task: Task<Boolean?> ->
            if (task.isSuccessful) {
                val remoteConfigJson = JSONObject()
                // Each value goes in as its string form, so Unity receives one flat object such as
                // {"k":"v"}.
                for ((k,v) in remoteConfig.all) {
                    remoteConfigJson.put(k,v.asString())
                }
                AbrUtils.INSTANCE.sendUnityMessage("OnRemoteConfigFetched",remoteConfigJson.toString())
            } else {
                // This uses the same callback name as the annotation, so Unity gets one failure
                // message whether Firebase is missing or the fetch fails.
                AbrUtils.INSTANCE.sendUnityMessage("OnRemoteConfigFetchFailed", "")
            }
        }
    }

    @IgnoreIfNotIncluded(type = DependencyType.Firebase)
    override fun getRemoteConfigValue(key:String,defaultValue:String):String{
        // Each call registers the caller's default for this key; as that lands later, the value
        // read is the caller's default unless it came from the remote config.
        remoteConfig.setDefaultsAsync(mapOf(key to defaultValue))
         val value = remoteConfig.getValue(key)
         return if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) value.asString() else defaultValue
    }

}
