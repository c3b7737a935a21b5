/*
 * Forge bus handlers that enforce the curse phases on players: deaths move hearts and soul
 * counters, clones copy four state holders and re-apply them, and per-tick work shows particles,
 * re-applies undead and spirit effects and advances the symbiote. Most interaction events are
 * handled at HIGHEST priority so a spirit player is stopped before other listeners act. An active
 * veil from DeathsShadowItem lets one such action through, spending the veil instead of
 * cancelling. Player state lives entirely in PlayerCurseState, SoulCounterState,
 * AccursedAbilityState and ShadowSymbioteState; this class holds no fields and only reads and
 * writes through them. Container opening either closes a spirit's menu or strips two ritual items
 * from chest-like slots.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.block.ReturnAltarBlock;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.ShadowSymbioteEntity;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.AccursedAbilityState;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation registers every static handler below on the Forge bus automatically, so handlers
 * must stay static and need no manual registration.
 */
@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GameplayEvents {
    /**
     * Runs at lowest priority, after any listener that cancels the death (the soulbound death
     * ward), so a cancelled death costs no penalty.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Non-player deaths and client-side entities are ignored, so mobs never pay the soul or
        // heart penalty.
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        Entity source = event.getSource().m_7639_();
        // A heart is gained only when the killer is another player and both players are accursed;
        // a suicide or a kill of a non-accursed player gives nothing, yet the victim still pays
        // the penalties below in every case.
        if (source instanceof ServerPlayer killer && killer != victim
                && PlayerCurseState.isAccursed(killer) && PlayerCurseState.isAccursed(victim)) {
            PlayerCurseState.gainHeartFromKill(killer);
        }
        // The lich ritual state is read at death time and passed in, so the penalty depends on
        // whether the victim's ritual is active at that moment.
        SoulCounterState.applyDeathPenalty(victim, LichRitualEvents.isActive(victim));
        PlayerCurseState.loseHeartOnDeath(victim);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // All four states are copied from the old entity to the new one before anything is
        // applied, because applyState and the syncs below read the new entity's copied state;
        // applying first would push the defaults.
        PlayerCurseState.copy(event.getOriginal(), event.getEntity());
        SoulCounterState.copy(event.getOriginal(), event.getEntity());
        AccursedAbilityState.copy(event.getOriginal(), event.getEntity());
        ShadowSymbioteState.copy(event.getOriginal(), event.getEntity());
        if (event.getEntity() instanceof ServerPlayer sp) {
            PlayerCurseState.applyState(sp);
            SoulCounterState.sync(sp);
            // The second argument is passed as 0 on every clone.
            ManaSystem.sync(sp, 0);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The respawned server player gets the curse effects re-applied from its copied state.
        if (event.getEntity() instanceof ServerPlayer sp) PlayerCurseState.applyState(sp);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Logging in re-applies the stored curse state, since nothing else in this class does so
        // until the per-tick check, which skips human players.
        if (event.getEntity() instanceof ServerPlayer sp) PlayerCurseState.applyState(sp);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only undead players are restricted; changes to any other player's equipment pass
        // untouched.
        if (!PlayerCurseState.isUndead(player)) return;

        EquipmentSlot slot = event.getSlot();
        // Only the four armour slots trigger the restriction; hand slot changes are ignored.
        if (slot == EquipmentSlot.HEAD
                || slot == EquipmentSlot.CHEST
                || slot == EquipmentSlot.LEGS
                || slot == EquipmentSlot.FEET) {
            PlayerCurseState.enforceUndeadArmorRestriction(player, true);
        }
    }

    // The symbiote tentacles advance once per level tick, whether or not their owner is there.
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase on server levels counts, so each server level advances tentacles once
        // per game tick and client levels never do.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            ShadowSymbioteState.tickActiveTentacles(level);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both phases; filtering to END runs this handler once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Runs before the server-side check below, so spirit physics is applied on both client and
        // server.
        PlayerCurseState.applySpiritPhysics(event.player);

        if (!event.player.m_9236_().f_46443_ && event.player instanceof ServerPlayer sp) {
            ServerLevel level = (ServerLevel) sp.m_9236_();

            // Runs on every fifth value of f_19797_; the count is half the configured amount with
            // a floor of one, e.g. 7 gives 3 and 1 gives 0, raised to 1.
            if (PlayerCurseState.isSpirit(sp) && sp.f_19797_ % 5 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123762_,
                        sp.m_20185_(), sp.m_20186_() + 1.15D, sp.m_20189_(),
                        Math.max(1, CommonConfig.spiritParticleCount() / 2),
                        CommonConfig.spiritParticleSpread(),
                        0.12D,
                        CommonConfig.spiritParticleSpread(),
                        0.01D
                );
            }

            // Once a second, show particles above lit return altars near the player
            if (sp.f_19797_ % 20 == 0) {
                // The scan covers 10 blocks each way horizontally and 4 below to 6 above the
                // player: 21 × 11 × 21 = 4851 positions read once every 20 values of f_19797_.
                int px = sp.m_20183_().m_123341_();
                int py = sp.m_20183_().m_123342_();
                int pz = sp.m_20183_().m_123343_();

                for (int x = px - 10; x <= px + 10; x++) {
                    for (int y = py - 4; y <= py + 6; y++) {
                        for (int z = pz - 10; z <= pz + 10; z++) {
                            BlockPos pos = new BlockPos(x, y, z);
                            BlockState state = level.m_8055_(pos);

                            // A position shows particles only when its block is a
                            // ReturnAltarBlock, its state has the LIT property, and LIT is true.
                            if (!(state.m_60734_() instanceof ReturnAltarBlock)) continue;
                            if (!state.m_61138_(ReturnAltarBlock.LIT)) continue;
                            if (!state.m_61143_(ReturnAltarBlock.LIT)) continue;

                            // Two bursts per lit altar, 2 particles then 1, both centred on the
                            // block and slightly above its top face.
                            level.m_8767_(
                                    ParticleTypes.f_123745_,
                                    pos.m_123341_() + 0.5D,
                                    pos.m_123342_() + 1.05D,
                                    pos.m_123343_() + 0.5D,
                                    2,
                                    0.16D, 0.05D, 0.16D,
                                    0.004D
                            );

                            level.m_8767_(
                                    ParticleTypes.f_123746_,
                                    pos.m_123341_() + 0.5D,
                                    pos.m_123342_() + 1.00D,
                                    pos.m_123343_() + 0.5D,
                                    1,
                                    0.12D, 0.03D, 0.12D,
                                    0.001D
                            );
                        }
                    }
                }
            }

            // Re-applies the curse state every tick for undead and spirit players, so the effects
            // come back if something else strips them. The human state only clears what an earlier
            // phase left, and is applied on each change to it.
            if (PlayerCurseState.isAccursed(sp) && !PlayerCurseState.isHuman(sp)) PlayerCurseState.applyState(sp);
            // Called for every server player on every tick, whatever their curse phase.
            ShadowSymbioteState.tickPlayer(sp);

            // Spirits are checked every tick so any opened menu is shut almost at once; undead
            // players pull nearby hostile mobs every 40 values of f_19797_.
            if (PlayerCurseState.isSpirit(sp)) {
                closeOpenSpiritMenu(sp);
            } else if (PlayerCurseState.isUndead(sp) && sp.f_19797_ % 40 == 0) {
                keepHostileMobsAggressive(sp);
            }
        }
    }

    private static void keepHostileMobsAggressive(ServerPlayer player) {
        // The box grows the player's bounding box by 40 blocks on each horizontal side and 16
        // vertically.
        AABB searchBox = player.m_20191_().m_82377_(40.0D, 16.0D, 40.0D);

        for (Mob mob : player.m_9236_().m_6443_(
                Mob.class,
                searchBox,
                candidate -> candidate.m_6084_()
                        && candidate instanceof Enemy
                        && !candidate.m_7307_(player)
        )) {
            // The player's own summons and pets are skipped, so they are never turned against
            // their owner.
            if (isOwnedAllyOfPlayer(mob, player)) continue;
            LivingEntity currentTarget = mob.m_5448_();
            // A mob already chasing some other target that still passes m_6084_ keeps it; only
            // mobs with no target, a target that fails m_6084_, or the player as target are set
            // onto the player.
            if (currentTarget != null && currentTarget != player && currentTarget.m_6084_()) continue;
            mob.m_6710_(player);
        }
    }

    /**
     * Seekers and shadows count as allies only when they are friendly summons whose owner UUID
     * equals the player's; the UUID is the receiver of equals, so a null owner gives false. Spider
     * pals use their own ownership test; every other mob returns false.
     */
    private static boolean isOwnedAllyOfPlayer(Mob mob, ServerPlayer player) {
        if (mob instanceof SoulSeekerEntity seeker) {
            return seeker.isFriendlySummon() && player.m_20148_().equals(seeker.getOwnerUUID());
        }
        if (mob instanceof ShadowEntity shadow) {
            return shadow.isFriendlySummon() && player.m_20148_().equals(shadow.getOwnerUUID());
        }
        if (mob instanceof SpiderPalEntity spiderPal) {
            return spiderPal.isOwnedBy(player);
        }
        return false;
    }

    private static void closeOpenSpiritMenu(ServerPlayer player) {
        // Acts only when the two menu fields differ; when they match nothing is closed and no
        // message is sent.
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
            player.m_5661_(Component.m_237113_("A spirit cannot interact with inventory items."), true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        // With an active veil the break goes ahead and the veil is spent; without it the break is
        // cancelled and the spirit is told why.
        if (PlayerCurseState.isSpirit(event.getPlayer())) {
            if (DeathsShadowItem.hasVeilActive(event.getPlayer())) {
                DeathsShadowItem.deactivateVeil(event.getPlayer());
                return;
            }
            event.setCanceled(true);
            event.getPlayer().m_5661_(Component.m_237113_("A spirit cannot disturb the mortal world."), true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (PlayerCurseState.isSpirit(event.getEntity())) {
            // The first hit only starts the dig; the veil is spent by the break that follows.
            if (DeathsShadowItem.hasVeilActive(event.getEntity())) {
                return;
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (PlayerCurseState.isSpirit(event.getEntity())) {
            // Same veil rule as block breaking: one right click on a block passes and spends the
            // veil.
            if (DeathsShadowItem.hasVeilActive(event.getEntity())) {
                DeathsShadowItem.deactivateVeil(event.getEntity());
                return;
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (PlayerCurseState.isSpirit(event.getEntity())) {
            if (DeathsShadowItem.hasVeilActive(event.getEntity())) {
                DeathsShadowItem.deactivateVeil(event.getEntity());
                return;
            }
            // A spirit without a veil cannot use held items; FAIL is set as the result along with
            // cancelling.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (PlayerCurseState.isSpirit(event.getEntity())) {
            if (DeathsShadowItem.hasVeilActive(event.getEntity())) {
                DeathsShadowItem.deactivateVeil(event.getEntity());
                return;
            }
            // Cancelling the swing stops the spirit's melee attack; onSpiritDamageOutput also
            // cancels any damage whose source entity is a spirit player.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (PlayerCurseState.isSpirit(event.getEntity())) {
            if (DeathsShadowItem.hasVeilActive(event.getEntity())) {
                DeathsShadowItem.deactivateVeil(event.getEntity());
                return;
            }
            // Blocks pickup so a spirit gathers no items unless a veil is spent.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemToss(ItemTossEvent event) {
        if (PlayerCurseState.isSpirit(event.getPlayer())) {
            if (DeathsShadowItem.hasVeilActive(event.getPlayer())) {
                DeathsShadowItem.deactivateVeil(event.getPlayer());
                return;
            }
            // Cancelling the toss keeps the item with the spirit.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemUseStart(LivingEntityUseItemEvent.Start event) {
        // Unlike the handlers above there is no veil exception: a spirit never starts using an
        // item.
        if (event.getEntity() instanceof Player player && PlayerCurseState.isSpirit(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSymbioteUndeadAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ShadowSymbioteState.hasSymbiote(player)) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;

        // Attackers whose m_6336_ is MobType.f_21641_ cannot hurt a symbiote owner; the attacker
        // is marked before cancelling, since the HIGH priority handler below never sees a
        // cancelled event.
        if (attacker.m_6336_() == MobType.f_21641_) {
            ShadowSymbioteState.markOwnerAttacked(player, attacker);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUndeadHostHelmetSunProtection(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!PlayerCurseState.isUndead(player)) return;
        // The protection needs any item in the head slot; an empty helmet slot leaves the damage
        // alone.
        if (player.m_6844_(EquipmentSlot.HEAD).m_41619_()) return;

        // Damage carrying the DamageTypeTags.f_268745_ tag is cancelled, and m_20095_ and
        // m_7311_(0) are then called on the player.
        if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
            player.m_20095_();
            player.m_7311_(0);
        }
    }

    /**
     * HIGH runs after the HIGHEST handlers; Forge does not pass cancelled events to listeners that
     * do not ask for them, so a hit already cancelled by the shield wall or spirit checks does not
     * mark the attacker here.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSymbioteOwnerAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ShadowSymbioteState.hasSymbiote(player)) return;
        // Self-inflicted damage is excluded so the owner is never marked as their own attacker.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && attacker != player) {
            ShadowSymbioteState.markOwnerAttacked(player, attacker);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSymbioteShieldWallDamage(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ShadowSymbioteState.hasShieldWall(player)) return;

        Entity direct = event.getSource().m_7640_();
        // Only projectile hits are blocked, and the projectile entity is removed; melee and other
        // damage pass through the wall.
        if (direct instanceof Projectile) {
            event.setCanceled(true);
            if (direct != null) direct.m_146870_();
            player.m_5661_(
                    Component.m_237113_("The symbiote shield wall blocked the attack.")
                            .m_130940_(ChatFormatting.DARK_PURPLE),
                    true
            );
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpiritDamageOutput(LivingAttackEvent event) {
        Entity sourceOwner = event.getSource().m_7639_();
        // Checks the source's m_7639_ entity rather than the swing, and has no veil exception.
        if (sourceOwner instanceof Player player && PlayerCurseState.isSpirit(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A spirit's menu is closed at once and no scrubbing happens, since the menu is gone.
        if (PlayerCurseState.isSpirit(player)) {
            closeOpenSpiritMenu(player);
            return;
        }
        scrubForbiddenChestLoot(player);
    }

    private static void scrubForbiddenChestLoot(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;
        // The player's own inventory menu is never scrubbed.
        if (menu == null || menu == player.f_36095_) return;

        boolean removed = false;

        for (Slot slot : menu.f_38839_) {
            if (slot == null) continue;
            // Slots backed by the player's own inventory are skipped, so the two items stay if
            // they are carried.
            if (slot.f_40218_ == player.m_150109_()) continue;

            // Only slots whose container passes the class-name test are scrubbed; other block
            // containers keep these items.
            if (!isChestLikeContainer(slot.f_40218_)) continue;

            ItemStack stack = slot.m_7993_();
            if (!stack.m_150930_(ModItems.SOUL_FLAME_ROD.get()) && !stack.m_150930_(ModItems.TOTEM_OF_SOULS.get())) {
                continue;
            }

            // The stack is replaced with the empty stack, so the items are deleted rather than
            // moved to the player.
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_6654_();
            removed = true;
        }

        if (removed) {
            // Changes are broadcast once after the loop, and only when at least one slot was
            // cleared.
            menu.m_38946_();
            player.m_5661_(
                    Component.m_237113_("Forbidden ritual items were removed from this chest.")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    true
            );
        }
    }

    // Chest-like containers are recognised by their class name
    private static boolean isChestLikeContainer(Container container) {
        if (container == null) return false;
        // Lower-casing with Locale.ROOT keeps the match independent of the server's locale; for
        // example a class named example.IronChestTile becomes example.ironchesttile and matches
        // "chest".
        String className = container.getClass().getName().toLowerCase(Locale.ROOT);
        return className.contains("chest")
                || className.contains("compoundcontainer")
                || className.contains("randomizablecontainer");
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        handlePossession(event.getEntity(), event.getTarget(), event.getHand(), event);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        handlePossession(event.getEntity(), event.getTarget(), event.getHand(), event);
    }

    /**
     * Cancellation happens for either hand and on both sides before any check, so a spirit never
     * interacts with an entity normally; only the server-side main-hand event goes on, which keeps
     * the action to one event per click.
     */
    private static void handlePossession(Player player, Entity target, InteractionHand hand, PlayerInteractEvent event) {
        if (!PlayerCurseState.isSpirit(player)) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);

        if (hand != InteractionHand.MAIN_HAND) return;
        if (player.m_9236_().f_46443_) return;

        // An active veil is spent here and the click does nothing further, so binding or
        // possession needs the veil to be inactive.
        if (DeathsShadowItem.hasVeilActive(player)) {
            DeathsShadowItem.deactivateVeil(player);
            return;
        }

        if (!(player instanceof ServerPlayer sp)) return;

        // Interacting with a symbiote binds it to the player and removes the entity.
        if (target instanceof ShadowSymbioteEntity symbiote) {
            ShadowSymbioteState.bind(sp);
            symbiote.m_146870_();
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // Possession targets must be living, have m_6336_ equal to MobType.f_21641_, and not be
        // players; the mob is removed only when enterUndeadVessel returns true, and a refused
        // attempt gets no message from this method.
        if (target instanceof LivingEntity living
                && living.m_6336_() == MobType.f_21641_
                && !(target instanceof Player)) {
            if (PlayerCurseState.enterUndeadVessel(sp, living)) {
                living.m_146870_();
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        } else {
            // Reached for any target that fails the undead test, including players.
            sp.m_5661_(Component.m_237113_("Your spirit can only enter the body of an undead mob or bind a Shadow Symbiote."), true);
        }
    }
}
