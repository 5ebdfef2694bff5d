/*
 * Contract for analytics calls: free-form events with string maps, user properties, and fixed
 * events for level start and end, ad show requests and failures, and amounts of a resource earned
 * or spent. Every method declares IllegalAccessException, InstantiationException and
 * NoSuchMethodException, so callers must catch or declare them.
 */
package co.fentenex.plankton.firebase;

import java.util.Map;

public interface IAnalytics {
    void logEvent(String key, Map<String, String> eventData) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void setUserProperty(String key, String value) throws IllegalAccessException, InstantiationException, NoSuchMethodException;

    void levelStart(String levelName) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void levelEnd(String levelName, String result) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void adShowRequest(String adType, String placement) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void adShowFailed(String adType, String placement) throws IllegalAccessException, InstantiationException, NoSuchMethodException;

    void earnResource(String resourceType, long amount) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
    void spendResource(String resourceType, long amount) throws IllegalAccessException, InstantiationException, NoSuchMethodException;
}
