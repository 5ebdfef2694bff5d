/*
 * Tests that the gatekeeper cache returns null for an unknown app, keeps one entry per gatekeeper
 * name, keeps an empty list empty, and leaves a list already read untouched when the app's list is
 * replaced.
 */
package com.facebook.internal.gatekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GateKeeperCacheTest {

    @Test
    public void keepsAListPerAppAndHandsOutCopies() {
        GateKeeperCache cache = new GateKeeperCache();
        assertNull(cache.getGateKeepers("app"));

        cache.setGateKeepers("app", Arrays.asList(new GateKeeper("feature", false), new GateKeeper("feature", true), new GateKeeper("other", false)));
        cache.setGateKeepers("empty", new ArrayList<>());

        List<GateKeeper> read = cache.getGateKeepers("app");
        assertEquals(2, read.size());
        assertTrue(read.contains(new GateKeeper("feature", true)));
        assertEquals(0, cache.getGateKeepers("empty").size());

        cache.setGateKeepers("app", Arrays.asList(new GateKeeper("third", true)));
        // The earlier list still holds two entries, so replacing the app's list does not alter
        // lists already handed out.
        assertEquals(2, read.size());
        assertEquals(Arrays.asList(new GateKeeper("third", true)), cache.getGateKeepers("app"));
    }
}
