/*
 * Forge event handlers that tie spider companions to an equipped crown item. When the crown's
 * owner damages a living target, nearby spiders bound to that crown are told to attack it, and a
 * blood spider heals the owner. Crouch-attacking an owned spider or stalker stores it in the
 * crown, and crouch-clicking a block or crouch-right-clicking the crown brings it back. A
 * per-player "in crown" flag, read and written through SpiderPalPocketHelper, is the shared state:
 * it gates the orbiting particle in the tick handler and ground resummoning, and it is carried
 * across player clones.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.entity.SkitterStalkerEntity;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.entity.SpiderPalPocketHelper;
import com.obdenix.riteofreturning.entity.SpiderPalVariant;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpiderPalEvents {

    @SubscribeEvent
    public static void onOwnerHurtsTarget(LivingHurtEvent event) {
        // Only damage whose source entity is a player is handled; all other damage returns here
        // untouched.
        if (!(event.getSource().m_7639_() instanceof Player owner)) return;

        java.util.Optional<UUID> crownId = SpiderPalPocketHelper.getEquippedCrownId(owner);
        // Spiders are matched by the equipped crown's id, so without a crown nothing is commanded.
        if (crownId.isEmpty()) return;

        LivingEntity target = event.getEntity();
        // Skips self-inflicted damage and targets that fail the same liveness check applied to the
        // spiders below.
        if (target == owner || !target.m_6084_()) return;

        // The search box is the owner's bounding box grown by 32 blocks on every side, so spiders
        // farther away or bound to another crown never respond.
        var skitters = owner.m_9236_().m_6443_(
                SpiderPalEntity.class,
                owner.m_20191_().m_82400_(32.0),
                skitter -> skitter.m_6084_() && skitter.isBoundToCrown(crownId.get())
        );

        for (SpiderPalEntity skitter : skitters) {
            skitter.commandAttack(target);
        }

        // The heal is applied once per hit, however many blood spiders are present: a 6.0 damage
        // hit heals the owner 0.6. Zero-damage hits give nothing.
        boolean hasBlood = skitters.stream().anyMatch(skitter -> skitter.getVariant() == SpiderPalVariant.BLOOD);
        if (hasBlood && event.getAmount() > 0.0F) {
            owner.m_5634_(event.getAmount() * 0.10F);
        }
    }

    @SubscribeEvent
    public static void onSpiderLeftClick(AttackEntityEvent event) {
        Player player = event.getEntity();

        // Only crouching attacks store a companion; a normal attack goes ahead unchanged.
        if (!player.m_6144_()) {
            return;
        }

        // The event is cancelled on both sides, so the stored spider takes no damage from the
        // storing hit.
        if (event.getTarget() instanceof SpiderPalEntity skitter && skitter.isOwnedBy(player)) {
            // Crown state changes and entity removal happen only on the server; the client only
            // cancels the attack.
            if (!player.m_9236_().f_46443_) {
                SpiderPalPocketHelper.getEquippedCrown(player)
                        .ifPresent(crown -> SpiderPalPocketHelper.setSpiderVariant(crown, skitter.getVariant()));
                SpiderPalPocketHelper.setInCrown(player, true);
                SpiderPalPocketHelper.sendMessage(player, "Your spider follows you in the spirit realm, crouch+left click to resummon");
                skitter.m_146870_();
            }
            event.setCanceled(true);
            return;
        }

        if (event.getTarget() instanceof SkitterStalkerEntity skitter && skitter.isOwnedBy(player)) {
            if (!player.m_9236_().f_46443_) {
                // This crown flag is what both resummon handlers read to choose a stalker over a
                // spider.
                SpiderPalPocketHelper.getEquippedCrown(player).ifPresent(crown -> SpiderPalPocketHelper.setSkitterCrown(crown, true));
                SpiderPalPocketHelper.setInCrown(player, true);
                SpiderPalPocketHelper.sendMessage(player, "Your Skitter Stalker returns to its crown, crouch+left click to resummon");
                skitter.m_146870_();
            }
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The mana bonus refresh runs every 20 ticks whether or not a companion is stored.
        if (player.f_19797_ % 20 == 0) {
            updateMysticManaBonus(player, level);
        }

        // The marker particle shows only while a companion is stored, and only on every 5th tick.
        if (!SpiderPalPocketHelper.isInCrown(player) || player.f_19797_ % 5 != 0) {
            return;
        }

        SpiderPalVariant variant = SpiderPalPocketHelper.getEquippedCrown(player)
                .map(SpiderPalPocketHelper::getSpiderVariant)
                .orElse(SpiderPalVariant.DEFAULT);
        // The camo variant shows no marker at all.
        if (variant == SpiderPalVariant.CAMO) {
            return;
        }

        // One dust mote per call, circling just above the player's head
        DustParticleOptions particle = new DustParticleOptions(variant.particleColor(), 0.25F);
        // The angle grows 0.25 radians per tick, so each mote, emitted every 5 ticks, sits 1.25
        // radians further round a 0.38-block circle, 0.22 blocks above the top of the player's
        // height.
        double angle = player.f_19797_ * 0.25D;
        double radius = 0.38D;
        double x = player.m_20185_() + Math.cos(angle) * radius;
        double y = player.m_20186_() + player.m_20206_() + 0.22D;
        double z = player.m_20189_() + Math.sin(angle) * radius;
        // A count of 1 with zero spread and speed places the mote exactly at the computed point.
        level.m_8767_(particle, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Sets the bonus to 200 while at least one live mystic spider bound to the equipped crown is
     * within 32 blocks, otherwise to 0. Because the value is set outright each call, the bonus
     * drops within 20 ticks once the spider dies or leaves range.
     */
    private static void updateMysticManaBonus(ServerPlayer player, ServerLevel level) {
        UUID crownId = SpiderPalPocketHelper.getEquippedCrownId(player).orElse(null);
        boolean hasMystic = false;
        if (crownId != null) {
            hasMystic = !level.m_6443_(
                    SpiderPalEntity.class,
                    player.m_20191_().m_82400_(32.0),
                    spider -> spider.m_6084_() && spider.isBoundToCrown(crownId) && spider.getVariant() == SpiderPalVariant.MYSTIC
            ).isEmpty();
        }

        ManaSystem.setMysticSpiderBonus(player, hasMystic ? 200 : 0);
    }

    @SubscribeEvent
    public static void onOwnerLeftClickGround(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        // Ground resummon needs the server side, a crouching player, a stored companion and an
        // equipped spider crown.
        if (event.getLevel().f_46443_ || !player.m_6144_() || !SpiderPalPocketHelper.isInCrown(player) || !SpiderPalPocketHelper.hasSpiderCrown(player)) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Spawns in the block next to the clicked face: clicking the top of a block at y 64 spawns
        // at y 65, centred on x and z by the added 0.5.
        BlockPos pos = event.getPos().m_121945_(event.getFace());
        UUID crownId = SpiderPalPocketHelper.getEquippedCrownId(player).orElse(null);
        if (crownId == null) {
            return;
        }

        // The stalker flag decides the type and is not cleared here, so a stalker crown keeps
        // resummoning stalkers.
        if (SpiderPalPocketHelper.hasSkitterCrown(player)) {
            SkitterStalkerEntity skitter = ModEntities.SKITTER_STALKER.get().m_20615_(level);
            if (skitter == null) {
                return;
            }
            skitter.setCrownId(crownId);
            skitter.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
            level.m_7967_(skitter);
        } else {
            SpiderPalEntity spider = ModEntities.SPIDER_PAL.get().m_20615_(level);
            if (spider == null) {
                return;
            }
            SpiderPalVariant variant = SpiderPalPocketHelper.getEquippedCrown(player)
                    .map(SpiderPalPocketHelper::getSpiderVariant)
                    .orElse(SpiderPalVariant.DEFAULT);
            spider.setVariant(variant);
            // A spider gets the player as owner; a stalker is tied only by crown id.
            spider.setOwner(player);
            spider.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
            level.m_7967_(spider);
        }
        // The flag is cleared only after a spawn; if entity creation returns null, the companion
        // stays stored.
        SpiderPalPocketHelper.setInCrown(player, false);

        // Cancelling stops the click from also acting on the block.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public static void onCrownRightClick(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21205_();
        // Triggers only on a crouching right-click with a spider crown in the main hand.
        if (event.getLevel().f_46443_ || !player.m_6144_() || !SpiderPalPocketHelper.isSpiderCrown(stack)) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // The crown is marked bound and given an id before the search, so a new crown gets an id
        // to bind to.
        SpiderPalPocketHelper.setBound(stack, true);

        // Reuse a live companion bound to this crown if one exists, otherwise spawn a new one
        UUID crownId = SpiderPalPocketHelper.getOrCreateCrownId(stack);
        // One random position is picked up front and used whether the companion is reused or newly
        // made.
        BlockPos respawnPos = findRespawnPos(level, player);
        if (SpiderPalPocketHelper.isSkitterCrown(stack)) {
            // Searches 256 blocks around the player, so a live companion already bound to this
            // crown is moved instead of duplicated; if several match, the first in the list is
            // used.
            List<SkitterStalkerEntity> skitters = level.m_6443_(
                    SkitterStalkerEntity.class,
                    new AABB(player.m_20183_()).m_82400_(256.0D),
                    skitter -> skitter.isBoundToCrown(crownId) && skitter.m_6084_()
            );

            SkitterStalkerEntity skitter;
            if (skitters.isEmpty()) {
                skitter = ModEntities.SKITTER_STALKER.get().m_20615_(level);
                if (skitter == null) {
                    return;
                }
                skitter.setCrownId(crownId);
                level.m_7967_(skitter);
            } else {
                skitter = skitters.get(0);
            }

            // The crown id is applied again so a reused and a freshly made stalker end in the same
            // state.
            skitter.setCrownId(crownId);
            skitter.m_7678_(respawnPos.m_123341_() + 0.5D, respawnPos.m_123342_(), respawnPos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
            // This clears the flag stored on the held stack, not the player-level flag used by the
            // ground handler.
            SpiderPalPocketHelper.setInCrown(stack, false);
        } else {
            List<SpiderPalEntity> skitters = level.m_6443_(
                    SpiderPalEntity.class,
                    new AABB(player.m_20183_()).m_82400_(256.0D),
                    skitter -> skitter.isBoundToCrown(crownId) && skitter.m_6084_()
            );

            SpiderPalEntity skitter;
            if (skitters.isEmpty()) {
                skitter = ModEntities.SPIDER_PAL.get().m_20615_(level);
                if (skitter == null) {
                    return;
                }
                skitter.setVariant(SpiderPalPocketHelper.getSpiderVariant(stack));
                skitter.setCrownId(crownId);
                level.m_7967_(skitter);
            } else {
                skitter = skitters.get(0);
            }

            // The variant is reapplied so a reused spider takes the crown's current variant.
            skitter.setVariant(SpiderPalPocketHelper.getSpiderVariant(stack));
            skitter.setCrownId(crownId);
            skitter.m_7678_(respawnPos.m_123341_() + 0.5D, respawnPos.m_123342_(), respawnPos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
            SpiderPalPocketHelper.setInCrown(stack, false);
        }

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    private static BlockPos findRespawnPos(ServerLevel level, Player player) {
        // nextInt(41) gives 0 to 40, so each offset is -20 to 20: a roll of 0 gives -20 and a roll
        // of 40 gives +20.
        int dx = player.m_217043_().m_188503_(41) - 20;
        int dz = player.m_217043_().m_188503_(41) - 20;
        BlockPos base = player.m_20183_().m_7918_(dx, 0, dz);
        // The Y is replaced by the surface height, ignoring leaves, so the companion lands on top
        // of solid ground rather than in the base block's layer.
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, base);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only sets the flag, never clears it, so a companion stored before death or a dimension
        // change stays stored on the new player entity.
        if (SpiderPalPocketHelper.isInCrown(event.getOriginal())) {
            SpiderPalPocketHelper.setInCrown(event.getEntity(), true);
        }
    }
}
