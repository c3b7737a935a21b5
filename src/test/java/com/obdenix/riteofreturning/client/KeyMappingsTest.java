/*
 * Checks that all ten key mappings held on SeekerOrbKeyHandler are in the set
 * RegisterKeyMappingsEvent collects once the host has booted.
 */
package com.obdenix.riteofreturning.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obdenix.riteofreturning.TestHost;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import org.junit.jupiter.api.Test;

class KeyMappingsTest {
    /** Each job's own test presses its key; here, that all ten mappings reach the controls. */
    @Test
    void allTenMappingsAreRegistered() {
        TestHost.boot();
        List<KeyMapping> keys = List.of(SeekerOrbKeyHandler.SEEKER_ORB_KEY, SeekerOrbKeyHandler.SOCKET_ABILITY_ONE_KEY,
                SeekerOrbKeyHandler.SOCKET_ABILITY_TWO_KEY, SeekerOrbKeyHandler.SOCKET_ABILITY_THREE_KEY,
                SeekerOrbKeyHandler.SOCKET_ABILITY_FOUR_KEY, SeekerOrbKeyHandler.BROADSWORD_MODE_KEY,
                SeekerOrbKeyHandler.PRIMARY_ABILITY_KEY, SeekerOrbKeyHandler.LICH_FORM_KEY,
                SeekerOrbKeyHandler.SYMBIOTE_CLIMBING_KEY, SeekerOrbKeyHandler.SYMBIOTE_ABILITY_WHEEL_KEY);
        // containsAll ignores order and any extra registered keys, so the test fails only when one
        // of the ten is missing from the set.
        assertTrue(RegisterKeyMappingsEvent.REGISTERED.containsAll(keys));
    }
}
