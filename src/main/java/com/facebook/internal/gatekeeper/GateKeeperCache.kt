package com.facebook.internal.gatekeeper

import java.util.concurrent.ConcurrentHashMap

/** Class responsible for storing in memory the gatekeepers current values per application  */
class GateKeeperCache {
    private val gateKeepersByApp: ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> =
        ConcurrentHashMap()

    /**
     * Sets and caches the gatekeepers for the specified application
     * @param appId application id
     * @param gateKeeperList the gatekeepers to be cached
     */
    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        // The map is filled fully before it is published, so readers never see a partly loaded
        // set.
        val newGateKeepers = ConcurrentHashMap<String, GateKeeper>()
        for (gateKeeper in gateKeeperList) {
            // With duplicate names, the later entry wins.
            newGateKeepers[gateKeeper.name] = gateKeeper
        }
        // This replaces any previous set for appId instead of merging into it.
        gateKeepersByApp[appId] = newGateKeepers
    }

    /**
     * Gets the cached gatekeepers for the specified application
     * @param appId application id
     * @return the list of gatekeepers associated with the application, null if they are not cached
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? {
        val gateKeepers = gateKeepersByApp[appId]
        var gateKeepersList: List<GateKeeper>? = null
        if (gateKeepers != null) {
            // Readers get a list copy, so later updates do not change it.
            gateKeepersList = gateKeepers.values.toList()
        }
        // null means nothing is cached for appId. A cached empty set returns an empty list.
        return gateKeepersList
    }
}
