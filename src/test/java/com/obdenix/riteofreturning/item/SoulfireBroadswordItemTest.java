/*
 * Exercises the Soulfire Broadsword: kills add sword souls, C switches right-click to a tagged
 * fireball, G summons a seeker, souls and trial kills advance the awakening stages to the Crystal
 * Heart Baptism, and a tentacle lashes nearby mobs. setUp gives the client player a fresh
 * broadsword, 200 mana and cleared cooldown tags, and sets the tentacle ready time to
 * Long.MAX_VALUE so it stays idle unless a test lowers it. Results are read from item NBT,
 * persistent player data, the last chat line via TestHost.last, and entities inside the shared
 * box.
 */
package com.obdenix.riteofreturning.item;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class SoulfireBroadswordItemTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void killsFeedTheSwordAndTheCKeySwitchesTheRightClickToTheFireball() {
        ServerPlayer player = setUp();
        Zombie zombie = zombie(10801.5, 800.5);
        zombie.m_21153_(1.0F);
        host.attack(player, zombie);
        assertEquals(1, SoulfireBroadswordItem.getSwordSouls(player.m_21205_()));

        // One C press changes the right-click ability, and the HUD must then name Soul Fireball.
        Minecraft.m_91087_().pressKey(InputConstants.KEY_C);
        host.tick(1);
        GuiGraphics gui = new GuiGraphics();
        Minecraft.m_91087_().renderGui(gui, 0, 0, 0.0F);
        assertTrue(gui.drawnText.stream().anyMatch(t -> t.contains("Soul Fireball")), gui.drawnText.toString());

        // Casting from 200 mana must leave 200 minus the configured fireball cost and spawn a
        // fireball carrying SOUL_FIREBALL_TAG.
        host.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(200 - CommonConfig.broadswordFireballManaCost(), ManaSystem.getMana(player));
        assertTrue(level.m_45976_(LargeFireball.class, box()).stream()
                .anyMatch(f -> f.m_19880_().contains(SoulfireBroadswordItem.SOUL_FIREBALL_TAG)));
        Zombie target = zombie(10800.5, 805.5);
        target.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(100.0D);
        target.m_21153_(100.0F);
        host.tick(10);
        assertTrue(target.m_6084_() && target.m_21223_() < 100.0F && target.m_6060_(), "the soul blast hurts and burns");

        // Mana is reset to 200 so the seeker cast is judged on its own: it must spawn exactly one
        // seeker owned by this player and take 50 mana, leaving 150.
        ManaSystem.setMana(player, 200, 0);
        Minecraft.m_91087_().pressKey(InputConstants.KEY_G);
        host.tick(1);
        assertEquals(1, level.m_6443_(SoulSeekerEntity.class, box(), s -> player.m_20148_().equals(s.getOwnerUUID())).size());
        assertEquals(150, ManaSystem.getMana(player));
        // A second G press inside the cooldown casts nothing and reports the 30s seeker cooldown.
        Minecraft.m_91087_().pressKey(InputConstants.KEY_G);
        host.tick(1);
        assertEquals("Soulfire Broadsword seeker cooldown: 30s", last(player));
        // The seeker cooldown tag is removed so later tests can cast at once.
        player.getPersistentData().m_128473_("RORSoulfireBroadswordSeekerCooldown");
        cleanUp(player);
    }

    @Test
    void awakeningStagesFollowSoulsTrialKillsAndTheBaptismWithTheirAdvancements() {
        ServerPlayer player = setUp();
        ItemStack sword = player.m_21205_();
        int fed = CommonConfig.broadswordFedByFlameSoulRequirement();
        // Starting two souls short, the first addSoulKill reaches requirement minus one and stays
        // dormant; the second reaches the requirement and moves to fed-by-flame, each stage
        // granting its advancement.
        sword.m_41784_().m_128405_("RORSoulfireBroadswordSouls", fed - 2);
        SoulfireBroadswordItem.addSoulKill(sword, player);
        assertEquals(SoulfireBroadswordItem.STAGE_DORMANT, SoulfireBroadswordItem.getAwakeningStage(sword));
        assertTrue(done(player, "soulfire_broadsword_dormant"));
        SoulfireBroadswordItem.addSoulKill(sword, player);
        assertEquals(SoulfireBroadswordItem.STAGE_FED_BY_FLAME, SoulfireBroadswordItem.getAwakeningStage(sword));
        assertTrue(done(player, "soulfire_broadsword_fed_by_flame"));

        BlockPos floor = new BlockPos(10800, 63, 801);
        player.m_20260_(true);
        // Each failed baptism attempt is judged by its chat line, so the checks run in order:
        // wrong stage, then too few souls, then missing Flame Soul or Crystal Heart.
        host.useItemOn(player, InteractionHand.MAIN_HAND, floor, Direction.UP);
        assertEquals("The Broadsword is not ready for a Crystal Heart Baptism.", last(player));
        // Each trial kill goes through the three-argument addSoulKill with a zombie whose
        // attribute base is raised to 40.
        for (int i = 0; i < CommonConfig.broadswordTrialKillRequirement(); i++) {
            Zombie big = zombie(10801.5, 801.5);
            big.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(40.0D);
            SoulfireBroadswordItem.addSoulKill(sword, player, big);
        }
        assertEquals(SoulfireBroadswordItem.STAGE_TRIAL_OF_THE_FALLEN, SoulfireBroadswordItem.getAwakeningStage(sword));
        host.useItemOn(player, InteractionHand.MAIN_HAND, floor, Direction.UP);
        assertEquals("The Broadsword needs " + CommonConfig.broadswordMeteorBaptismSoulCost()
                + " stored sword souls for a Crystal Heart Baptism.", last(player));
        // Storing cost + 7 souls means a successful baptism must leave exactly 7, proving it
        // subtracts only the configured cost.
        sword.m_41784_().m_128405_("RORSoulfireBroadswordSouls", CommonConfig.broadswordMeteorBaptismSoulCost() + 7);
        host.useItemOn(player, InteractionHand.MAIN_HAND, floor, Direction.UP);
        assertEquals("Crystal Heart Baptism requires a Flame Soul and a Crystal Heart in your inventory.", last(player));
        player.m_150109_().m_36054_(new ItemStack(ModItems.FLAME_SOUL.get()));
        // The heart held in the off hand is found and taken too.
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.CRYSTAL_HEART.get()));
        host.useItemOn(player, InteractionHand.MAIN_HAND, floor, Direction.UP);
        assertEquals(SoulfireBroadswordItem.STAGE_METEOR_BAPTIZED, SoulfireBroadswordItem.getAwakeningStage(sword));
        assertEquals(7, SoulfireBroadswordItem.getSwordSouls(sword));
        assertFalse(player.m_150109_().m_36063_(new ItemStack(ModItems.CRYSTAL_HEART.get())));
        assertTrue(done(player, "soulfire_broadsword_meteor_baptized"));
        assertFalse(done(player, "soulfire_broadsword_deathflame_awakened"));
        player.m_20260_(false);

        // Two presses in one tick leave the mode at 2, and the last message must report the mode
        // toggle cooldown.
        Minecraft.m_91087_().pressKey(InputConstants.KEY_C);
        Minecraft.m_91087_().pressKey(InputConstants.KEY_C);
        host.tick(1);
        assertEquals(2, SoulfireBroadswordItem.getAbilityMode(sword));
        assertTrue(last(player).startsWith("Soulfire Broadsword mode cooldown: "), last(player));
        cleanUp(player);
    }

    @Test
    void tentacleLashesTheNearestMobOnceReady() {
        ServerPlayer player = setUp();
        Zombie zombie = zombie(10805.5, 805.5);
        player.getPersistentData().m_128356_("RORSoulfireBroadswordTentacleReadyTime", level.m_46467_());
        host.tick(CommonConfig.broadswordTentacleTravelTicks() + 20);
        assertTrue(zombie.m_21223_() < zombie.m_21233_() || !zombie.m_6084_());
        assertTrue(player.getPersistentData().m_128454_("RORSoulfireBroadswordTentacleReadyTime") > level.m_46467_());
        cleanUp(player);
    }

    /**
     * Looks up the riteofreturning advancement by id and reports whether this player has completed
     * it.
     */
    private boolean done(ServerPlayer player, String id) {
        return player.m_8960_().m_135996_(player.m_20194_().m_129889_().m_136041_(new ResourceLocation("riteofreturning", id))).m_8193_();
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(x, 64, z);
        level.m_7967_(zombie);
        return zombie;
    }

    /**
     * Clearing the mode and seeker cooldown tags and refilling mana to 200 keeps a previous test's
     * casts from blocking this one.
     */
    private ServerPlayer setUp() {
        for (int x = 10795; x <= 10810; x++) {
            for (int z = 795; z <= 810; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = host.joinClient("weapon_client");
        TestHost.afterManaRegen(player);
        player.m_6034_(10800.5, 64, 800.5);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.m_150109_().m_6211_();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOULFIRE_BROADSWORD.get()));
        player.m_36335_().m_41527_(ModItems.SOULFIRE_BROADSWORD.get());
        player.getPersistentData().m_128473_("RORSoulfireBroadswordModeToggleCooldown");
        player.getPersistentData().m_128473_("RORSoulfireBroadswordSeekerCooldown");
        player.getPersistentData().m_128356_("RORSoulfireBroadswordTentacleReadyTime", Long.MAX_VALUE);
        ManaSystem.setMana(player, 200, 0);
        return player;
    }

    private AABB box() {
        return new AABB(10000, -64, 0, 11000, 320, 1000);
    }

    /**
     * The tentacle ready time tag is dropped here because setUp left it at Long.MAX_VALUE.
     */
    private void cleanUp(ServerPlayer player) {
        player.m_150109_().m_6211_();
        player.getPersistentData().m_128473_("RORSoulfireBroadswordTentacleReadyTime");
        TestHost.clear(level, box());
    }
}
