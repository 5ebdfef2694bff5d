/*
 * Contract for remote configuration: set the minimum fetch interval, trigger a fetch, and read a
 * string value by key, with a default value passed by the caller.
 */
package co.fentenex.plankton.firebase;

public interface IRemoteConfig {

    void setRemoteConfigMinimumFetchInterval(long interval) throws IllegalAccessException, InstantiationException, NoSuchMethodException;

    void fetchRemoteConfig() throws IllegalAccessException, InstantiationException, NoSuchMethodException;

    String getRemoteConfigValue(String key, String defaultValue) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
}
