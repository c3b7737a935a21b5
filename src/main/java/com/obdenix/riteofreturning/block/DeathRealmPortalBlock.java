/*
 * Portal block that moves a player between their current dimension and the Death Realm. Using it
 * outside the Death Realm saves the player's dimension, position and rotation under a fixed key in
 * their persistent data. It then rebuilds a small pad at a fixed point in the Death Realm and
 * teleports the player onto it. The pad holds another portal block, and using that one inside the
 * Death Realm reads the saved tag back and teleports the player home. Missing fields fall back to
 * the default level and its spawn point. Client-side animation ticks add ambient particles.
 */
package com.obdenix.riteofreturning.block;

import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModDimensions;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class DeathRealmPortalBlock extends Block {
    /**
     * Key of the sub-tag in the player's persistent data; enterDeathRealm writes it and
     * returnFromDeathRealm reads it, so both must use this same name.
     */
    private static final String RETURN_DATA = "RORDeathRealmPortalReturn";
    /**
     * Pad centre: the floor is laid at y 74, air is cleared from y 75 to 80 and the player is
     * placed at x 0.5, y 76.0, z 0.5.
     */
    private static final BlockPos DEATH_REALM_TEST_POS = new BlockPos(0, 75, 0);

    public DeathRealmPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // On the client the use is only reported as handled; all teleport work happens on the
        // server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) return InteractionResult.PASS;

        // Direction is chosen by the dimension the clicked block is in, so the same block type
        // serves as both entrance and exit.
        if (serverLevel.m_46472_().equals(ModDimensions.DEATH_REALM)) {
            returnFromDeathRealm(serverPlayer);
        } else {
            enterDeathRealm(serverPlayer, serverLevel);
        }
        return InteractionResult.CONSUME;
    }

    private void enterDeathRealm(ServerPlayer player, ServerLevel originLevel) {
        MinecraftServer server = originLevel.m_7654_();
        ServerLevel deathRealm = server.m_129880_(ModDimensions.DEATH_REALM);
        // If the server has no level for the Death Realm key, the player gets a red message and no
        // return data is written.
        if (deathRealm == null) {
            player.m_213846_(Component.m_237113_("Death Realm dimension is missing. Cannot use test portal.").m_130940_(ChatFormatting.RED));
            return;
        }

        // The compound read here is a new empty tag when none is stored yet, which is why it is
        // written back with put below; without that put a first entry would save nothing.
        CompoundTag data = player.getPersistentData().m_128469_(RETURN_DATA);
        data.m_128359_("Dimension", originLevel.m_46472_().m_135782_().toString());
        data.m_128347_("X", player.m_20185_());
        data.m_128347_("Y", player.m_20186_());
        data.m_128347_("Z", player.m_20189_());
        data.m_128350_("YRot", player.m_146908_());
        data.m_128350_("XRot", player.m_146909_());
        player.getPersistentData().m_128365_(RETURN_DATA, data);

        // The pad is rebuilt on every entry, overwriting whatever blocks are there, and before the
        // teleport so the player arrives over a solid floor.
        buildTestPad(deathRealm, DEATH_REALM_TEST_POS);
        player.m_8999_(deathRealm,
                DEATH_REALM_TEST_POS.m_123341_() + 0.5,
                DEATH_REALM_TEST_POS.m_123342_() + 1.0,
                DEATH_REALM_TEST_POS.m_123343_() + 0.5,
                player.m_146908_(),
                player.m_146909_());

        // Same sound as on return, but pitched lower (0.55 against 1.15).
        deathRealm.m_5594_(null, DEATH_REALM_TEST_POS, SoundEvents.f_12287_, SoundSource.BLOCKS, 0.8F, 0.55F);
        deathRealm.m_8767_(ParticleTypes.f_123745_,
                DEATH_REALM_TEST_POS.m_123341_() + 0.5,
                DEATH_REALM_TEST_POS.m_123342_() + 1.5,
                DEATH_REALM_TEST_POS.m_123343_() + 0.5,
                80, 1.0, 1.0, 1.0, 0.08);
        player.m_213846_(Component.m_237113_("Test portal opened the Death Realm. Use the portal block here to return.").m_130940_(ChatFormatting.DARK_PURPLE));
    }

    private void returnFromDeathRealm(ServerPlayer player) {
        MinecraftServer server = player.m_284548_().m_7654_();
        // The tag is never removed after returning, so a later return without a new entry goes
        // back to the same saved point.
        CompoundTag data = player.getPersistentData().m_128469_(RETURN_DATA);

        String dim = data.m_128461_("Dimension");
        // An empty or absent dimension string falls back to Level.f_46428_; otherwise the string
        // is parsed as a level id.
        ResourceKey<Level> returnKey = dim.isEmpty()
                ? Level.f_46428_
                : ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dim));
        ServerLevel returnLevel = server.m_129880_(returnKey);
        // A saved dimension that the server no longer has falls back to the level from m_129783_.
        if (returnLevel == null) returnLevel = server.m_129783_();

        // Without saved coordinates, fall back to the return level's spawn point.
        double x = data.m_128441_("X") ? data.m_128459_("X") : returnLevel.m_220360_().m_123341_() + 0.5;
        double y = data.m_128441_("Y") ? data.m_128459_("Y") : returnLevel.m_220360_().m_123342_() + 1.0;
        double z = data.m_128441_("Z") ? data.m_128459_("Z") : returnLevel.m_220360_().m_123343_() + 0.5;
        // Without saved rotation the player keeps their current facing.
        float yRot = data.m_128441_("YRot") ? data.m_128457_("YRot") : player.m_146908_();
        float xRot = data.m_128441_("XRot") ? data.m_128457_("XRot") : player.m_146909_();

        player.m_8999_(returnLevel, x, y, z, yRot, xRot);
        returnLevel.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12287_, SoundSource.BLOCKS, 0.8F, 1.15F);
        returnLevel.m_8767_(ParticleTypes.f_123746_, x, y + 1.0, z, 60, 0.7, 0.9, 0.7, 0.06);
        player.m_213846_(Component.m_237113_("Returned from the Death Realm test portal.").m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Lays a 9 by 9 floor one block below centre for x and z from -4 to 4 and clears a
     * 6-block-high air space above each floor block. Rim blocks, where either offset is 4, get one
     * block type. The interior alternates in a checkerboard by the parity of x + z: at x 1, z 1
     * the sum is 2 (even), giving the first type, and at x 1, z 0 the sum is 1, giving the second.
     * Flag 3 updates neighbours and sends each change to clients.
     */
    private void buildTestPad(ServerLevel level, BlockPos center) {
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                BlockPos floor = center.m_7918_(x, -1, z);
                BlockState floorState = Math.abs(x) == 4 || Math.abs(z) == 4 ? Blocks.f_50723_.m_49966_() : ((Math.abs(x + z) % 2 == 0) ? Blocks.f_50353_.m_49966_() : Blocks.f_50730_.m_49966_());
                level.m_7731_(floor, floorState, 3);
                for (int y = 0; y <= 5; y++) {
                    level.m_7731_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        // Placed after the clearing loop so the air pass cannot erase it; this portal, two blocks
        // east of centre, is the way back out.
        level.m_7731_(center.m_7918_(2, 0, 0), ModBlocks.DEATH_REALM_PORTAL.get().m_49966_(), 3);
        level.m_7731_(center.m_7918_(-2, 0, 0), Blocks.f_50084_.m_49966_(), 3);
    }

    /**
     * Called only on the client for display. In about 55% of calls one particle spawns within a
     * 0.8-wide square around the block centre, 0.15 to 1.05 blocks above the base, drifting up at
     * 0.02, with a random pick between two particle types.
     */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (random.m_188501_() < 0.55F) {
            double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.8;
            double y = pos.m_123342_() + 0.15 + random.m_188500_() * 0.9;
            double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.8;
            level.m_7106_(random.m_188499_() ? ParticleTypes.f_123745_ : ParticleTypes.f_123762_, x, y, z, 0.0, 0.02, 0.0);
        }
    }
}
