/*
 * Binds ten client key mappings and turns their presses into packets for the server. The mappings
 * are static fields shared by two client-only subscribers: ModBusEvents hands each one to
 * RegisterKeyMappingsEvent on the mod bus, and ForgeBusEvents polls them on the Forge bus. The
 * mouse-bound primary ability key is read at the end of each client tick, and the rest on each
 * keyboard input event. Each loop calls m_90859_ until it returns false and sends one packet
 * through ModNetworking.CHANNEL for every true result.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.network.CastLichFormPacket;
import com.obdenix.riteofreturning.network.CastSeekerOrbPacket;
import com.obdenix.riteofreturning.network.CastSocketGemPacket;
import com.obdenix.riteofreturning.network.CycleSymbioteAbilityPacket;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.PrimaryAbilityPacket;
import com.obdenix.riteofreturning.network.ToggleBroadswordAbilityPacket;
import com.obdenix.riteofreturning.network.ToggleSymbioteClimbingPacket;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds the mappings as static finals so the registration and input handlers below work on the
 * same instance of each; the outer class carries no subscriber annotation and only hosts the two
 * nested subscriber classes.
 */
public class SeekerOrbKeyHandler {

    // ── Key Mappings ───────────────────────────────────────────────────────

    /** Cast the Seeker's Orb — default G */
    public static final KeyMapping SEEKER_ORB_KEY = new KeyMapping(
            "key.riteofreturning.seeker_orb",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            "key.categories.riteofreturning"
    );

    /** Socket ability slot 1 — default B */
    public static final KeyMapping SOCKET_ABILITY_ONE_KEY = new KeyMapping(
            "key.riteofreturning.socket_ability_one",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            "key.categories.riteofreturning"
    );

    /** Socket ability slot 2 — default V */
    public static final KeyMapping SOCKET_ABILITY_TWO_KEY = new KeyMapping(
            "key.riteofreturning.socket_ability_two",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            "key.categories.riteofreturning"
    );

    /** Socket ability slot 3 — default R */
    public static final KeyMapping SOCKET_ABILITY_THREE_KEY = new KeyMapping(
            "key.riteofreturning.socket_ability_three",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R,
            "key.categories.riteofreturning"
    );

    /** Socket ability slot 4 — default F */
    public static final KeyMapping SOCKET_ABILITY_FOUR_KEY = new KeyMapping(
            "key.riteofreturning.socket_ability_four",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_F,
            "key.categories.riteofreturning"
    );

    /** Broadsword ability toggle — default C */
    public static final KeyMapping BROADSWORD_MODE_KEY = new KeyMapping(
            "key.riteofreturning.broadsword_mode",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_C,
            "key.categories.riteofreturning"
    );

    /**
     * Primary ability — default: Right Mouse Button.
     * Polled in onClientTick rather than onKeyInput.
     */
    public static final KeyMapping PRIMARY_ABILITY_KEY = new KeyMapping(
            "key.riteofreturning.primary_ability",
            InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_RIGHT,
            "key.categories.riteofreturning"
    );

    /** Lich Form — default X */
    public static final KeyMapping LICH_FORM_KEY = new KeyMapping(
            "key.riteofreturning.lich_form",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_X,
            "key.categories.riteofreturning"
    );

    /** Symbiote Climbing toggle — default 6. */
    public static final KeyMapping SYMBIOTE_CLIMBING_KEY = new KeyMapping(
            "key.riteofreturning.symbiote_climbing",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_6,
            "key.categories.riteofreturning"
    );

    /** Symbiote Ability Wheel — default 3. Cycles the symbiote ability. */
    public static final KeyMapping SYMBIOTE_ABILITY_WHEEL_KEY = new KeyMapping(
            "key.riteofreturning.symbiote_ability_wheel",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_3,
            "key.categories.riteofreturning"
    );

    // ── Registration ───────────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBusEvents {

        /**
         * Any mapping added above must also be passed to the event here, since the input handlers
         * poll the fields directly and would still run against a mapping this method never
         * registered.
         */
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(SEEKER_ORB_KEY);
            event.register(SOCKET_ABILITY_ONE_KEY);
            event.register(SOCKET_ABILITY_TWO_KEY);
            event.register(SOCKET_ABILITY_THREE_KEY);
            event.register(SOCKET_ABILITY_FOUR_KEY);
            event.register(BROADSWORD_MODE_KEY);
            event.register(PRIMARY_ABILITY_KEY);
            event.register(LICH_FORM_KEY);
            event.register(SYMBIOTE_CLIMBING_KEY);
            event.register(SYMBIOTE_ABILITY_WHEEL_KEY);
        }
    }

    // ── Input Handling ─────────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "riteofreturning", value = Dist.CLIENT)
    public static class ForgeBusEvents {

        /**
         * Sends one primary ability packet per queued click of the primary ability key.
         */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // ClientTickEvent fires in both the START and END phases, so without this check the
            // loop would run twice per tick.
            if (event.phase != TickEvent.Phase.END) return;

            // Repeats until m_90859_ returns false, sending a fresh PrimaryAbilityPacket on each
            // true result.
            while (PRIMARY_ABILITY_KEY.m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new PrimaryAbilityPacket());
            }
        }

        /**
         * Drains every keyboard mapping in a fixed order on each key event, so when several are
         * pending at once the server receives their packets in the order of these loops; the
         * mouse-bound primary key is left to onClientTick, which runs even when no keyboard event
         * arrives.
         */
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            while (SEEKER_ORB_KEY.m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new CastSeekerOrbPacket());
            }
            while (SOCKET_ABILITY_ONE_KEY.m_90859_()) {
                // The four socket slots are sent as the literals 1 through 4, counting from one,
                // each from its own loop and mapping.
                ModNetworking.CHANNEL.sendToServer(new CastSocketGemPacket(1));
            }
            while (SOCKET_ABILITY_TWO_KEY.m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new CastSocketGemPacket(2));
            }
            while (SOCKET_ABILITY_THREE_KEY.m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new CastSocketGemPacket(3));
            }
            while (SOCKET_ABILITY_FOUR_KEY.m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new CastSocketGemPacket(4));
            }
            while (BROADSWORD_MODE_KEY.m_90859_()) {
                // The client keeps no broadsword toggle state here; each true result sends an
                // argument-free packet, so two pending presses send two packets.
                ModNetworking.CHANNEL.sendToServer(new ToggleBroadswordAbilityPacket());
            }
            while (LICH_FORM_KEY.m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new CastLichFormPacket());
            }
            while (SYMBIOTE_CLIMBING_KEY.m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new ToggleSymbioteClimbingPacket());
            }
            while (SYMBIOTE_ABILITY_WHEEL_KEY.m_90859_()) {
                // Like the climbing toggle, cycling sends an argument-free packet per press and
                // tracks no current ability on the client.
                ModNetworking.CHANNEL.sendToServer(new CycleSymbioteAbilityPacket());
            }
        }
    }
}
