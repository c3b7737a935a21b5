/*
 * Creates the mod's single SimpleChannel and registers each of its sixteen packet types with an
 * encoder, decoder and handler. The channel accepts a peer only when the peer's protocol string
 * equals this one. register gives each packet a numeric id from its place in the list. Other
 * classes send through CHANNEL, so register must have run before any packet is sent.
 */
package com.obdenix.riteofreturning.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetworking {
    /**
     * Changing this string makes a client and a server with different values refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Client and server must carry the same protocol version to connect.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("riteofreturning", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Ids follow the registration order, which must be the same on both sides.
     */
    public static void register() {
        // Ids start at 0 and rise by one per call, so the sixteen packets get ids 0 to 15.
        // Inserting a packet shifts every later id: a new packet placed before ManaSyncPacket
        // would move it from 1 to 2.
        int id = 0;
        CHANNEL.registerMessage(id++, SoulCounterSyncPacket.class, SoulCounterSyncPacket::encode, SoulCounterSyncPacket::decode, SoulCounterSyncPacket::handle);
        CHANNEL.registerMessage(id++, ManaSyncPacket.class, ManaSyncPacket::encode, ManaSyncPacket::decode, ManaSyncPacket::handle);
        CHANNEL.registerMessage(id++, LichFormSyncPacket.class, LichFormSyncPacket::encode, LichFormSyncPacket::decode, LichFormSyncPacket::handle);
        CHANNEL.registerMessage(id++, LichAnimationSyncPacket.class, LichAnimationSyncPacket::encode, LichAnimationSyncPacket::decode, LichAnimationSyncPacket::handle);
        CHANNEL.registerMessage(id++, ShowLichWheelPacket.class, ShowLichWheelPacket::encode, ShowLichWheelPacket::decode, ShowLichWheelPacket::handle);
        CHANNEL.registerMessage(id++, ShowItemAbilityWheelPacket.class, ShowItemAbilityWheelPacket::encode, ShowItemAbilityWheelPacket::decode, ShowItemAbilityWheelPacket::handle);
        CHANNEL.registerMessage(id++, ShowSymbioteWheelPacket.class, ShowSymbioteWheelPacket::encode, ShowSymbioteWheelPacket::decode, ShowSymbioteWheelPacket::handle);
        CHANNEL.registerMessage(id++, BeginAccursedLifePacket.class, BeginAccursedLifePacket::encode, BeginAccursedLifePacket::decode, BeginAccursedLifePacket::handle);
        CHANNEL.registerMessage(id++, RequestAccursedRespawnPacket.class, RequestAccursedRespawnPacket::encode, RequestAccursedRespawnPacket::decode, RequestAccursedRespawnPacket::handle);
        CHANNEL.registerMessage(id++, PrimaryAbilityPacket.class, PrimaryAbilityPacket::encode, PrimaryAbilityPacket::decode, PrimaryAbilityPacket::handle);
        CHANNEL.registerMessage(id++, CastSocketGemPacket.class, CastSocketGemPacket::encode, CastSocketGemPacket::decode, CastSocketGemPacket::handle);
        CHANNEL.registerMessage(id++, CastSeekerOrbPacket.class, CastSeekerOrbPacket::encode, CastSeekerOrbPacket::decode, CastSeekerOrbPacket::handle);
        CHANNEL.registerMessage(id++, ToggleBroadswordAbilityPacket.class, ToggleBroadswordAbilityPacket::encode, ToggleBroadswordAbilityPacket::decode, ToggleBroadswordAbilityPacket::handle);
        CHANNEL.registerMessage(id++, CastLichFormPacket.class, CastLichFormPacket::encode, CastLichFormPacket::decode, CastLichFormPacket::handle);
        CHANNEL.registerMessage(id++, ToggleSymbioteClimbingPacket.class, ToggleSymbioteClimbingPacket::encode, ToggleSymbioteClimbingPacket::decode, ToggleSymbioteClimbingPacket::handle);
        CHANNEL.registerMessage(id++, CycleSymbioteAbilityPacket.class, CycleSymbioteAbilityPacket::encode, CycleSymbioteAbilityPacket::decode, CycleSymbioteAbilityPacket::handle);
    }
}
