/*
 * Holds one named boolean gatekeeper, which GateKeeperCache stores keyed by name.
 */
package com.facebook.internal.gatekeeper

data class GateKeeper(val name: String, val value: Boolean)
