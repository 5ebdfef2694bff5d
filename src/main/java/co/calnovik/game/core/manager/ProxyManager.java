/*
 * Chooses, for each outbound URI, between a direct connection and a fixed HTTP relay, acting as a
 * ProxySelector singleton. createInstance builds it once from a manifest debug flag and a stored
 * "useProxy" preference, falling back to a default JSON config resource when no preference exists;
 * getInstance returns null before that. updateFromResponse changes the flag when a server response
 * carries a different value and stores it. select reads the flag on each lookup. Logging happens
 * only when the debug flag is set.
 */
package co.calnovik.game.core.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import co.calnovik.game.core.helper.JsonHelper;
import co.calnovik.game.core.helper.PreferenceStore;
import co.calnovik.game.core.helper.ResourceHelper;
import co.calnovik.game.core.helper.Util;
import co.calnovik.game.core.response.GeneralResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class ProxyManager extends ProxySelector {

    private static ProxyManager instance;
    private boolean debug;
    private boolean useProxy = true;

    private ProxyManager(Context context) {
        // read debug from metadata
        Bundle metaData = Util.getMetaDataBundle(context);
        // A missing flag defaults to false, which silences all logging.
        debug = metaData.getBoolean("co.fentenex.DEBUG_MODE", false);

        // read useProxy from pref or default config
        String useProxyPref = PreferenceStore.getInstance().readPref(context, "useProxy");
        if (useProxyPref == null) {
            // Parsed as a GeneralResponse; if the resource is missing or malformed, useProxy keeps
            // its field default of true.
            String defaultConfig = ResourceHelper.getString(context, "AbrDefaultConfig");
            loadDefaultConfig(defaultConfig);
        } else {
            logDebug("Updating useProxy from SharedPref: " + useProxyPref);
            // Boolean.valueOf gives true only for "true", ignoring case; any other stored text
            // turns the proxy off.
            setUseProxy(Boolean.valueOf(useProxyPref));
        }
    }

    public static ProxyManager getInstance() {
        return instance;
    }


    /**
     * Creates the instance on the first call; later calls ignore their context and return the same
     * object.
     */
    public static ProxyManager createInstance(Context context){
        if (instance == null)
            instance = new ProxyManager(context);

        return instance;
    }

    private void logDebug(String message) {
        if (debug) Log.d("ProxyManager", message);
    }

    private void logError(String message, Throwable ex) {
        if (debug) Log.e("ProxyManager", message, ex);
    }

    private synchronized void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
        logDebug("useProxy = " + useProxy);
    }

    private boolean isValidResponse(GeneralResponse response) {
        // Gson leaves absent numeric fields at 0, so a response missing version or time cannot
        // change the flag.
        return response.getVersion() > 0 && response.getTime() > 0;
    }

    private void loadDefaultConfig(String jsonString) {
        if(jsonString == null) return;
        try {
            GeneralResponse response = JsonHelper.getGson().fromJson(jsonString, GeneralResponse.class);
            logDebug("Updating useProxy from AbrDefaultConfig: " + response.isUseProxy());
            setUseProxy(response.isUseProxy());
        } catch (JsonSyntaxException e) {
            logError("Failed to parse GeneralResponse", e);
        }
    }

    public void updateFromResponse(GeneralResponse response) {
        if (response != null) {
            // Writes only on a real change, so a repeated value costs no preference write.
            if (isValidResponse(response) && response.isUseProxy() != useProxy) {
                logDebug("Updating useProxy from GeneralResponse: " + response.isUseProxy());
                PreferenceStore.getInstance().putString("useProxy", String.valueOf(response.isUseProxy()));
                setUseProxy(response.isUseProxy());
            }
        }
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException e) {
        logError("Failed to connect to " + uri.toString() + " through " + sa, e);
    }

    @Override
    public List<Proxy> select(URI uri) {
        Proxy result;
        // This one host always connects directly, whatever useProxy says.
        if (uri.getHost().equals("api.service.example")) {
            result = Proxy.NO_PROXY;
        }
        else{
            logDebug("Selecting proxy for: " + uri.toString());
            if (useProxy){
                logDebug("Using proxy for: " + uri.getHost());
                result = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("relay.service.example", 15367));
            }
            else {
                result = Proxy.NO_PROXY;
            }
        }
        // ProxySelector callers expect a list; it holds exactly one entry either way.
        return Collections.singletonList(result);
    }
}
