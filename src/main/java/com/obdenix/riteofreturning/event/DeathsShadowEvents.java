/*
 * Runs the server-side effects of the Deaths Shadow item through Forge event handlers, keeping
 * each effect's state in the player's persistent data under string keys. Each server tick, a
 * player's veil is maintained, the crouch shield is armed or disarmed, and shadow mobs targeting
 * the holder are calmed. Hurt events then spend those states: the veil breaks, a pending Void
 * Counter cuts and reflects the hit, and an armed shield trades mana for damage reduction or
 * collapses with a backlash. Damage dealt by a player also directs that player's friendly summoned
 * spirits at the victim.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.state.PlayerCurseState;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeathsShadowEvents {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The end phase is used so the effects run once per tick, and client-side players are
        // skipped because all state lives on the server.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        tickShadowVeil(player);
        tickShadowShield(player);
        makeHostileShadowMobsPassive(player);
    }

    @SubscribeEvent
    public static void onPlayerAttacked(LivingAttackEvent event) {
        // The attack event fires before the hurt event, so the veil breaks on any attack, even one
        // whose damage is later cancelled; the hurt handler's own check then finds the veil
        // already off.
        if (event.getEntity() instanceof ServerPlayer player && DeathsShadowItem.hasVeilActive(player)) {
            DeathsShadowItem.deactivateVeil(player);
            player.m_5661_(Component.m_237113_("Shadow Veil broke.").m_130940_(ChatFormatting.DARK_GRAY), true);
        }
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (DeathsShadowItem.hasVeilActive(player)) {
            DeathsShadowItem.deactivateVeil(player);
            player.m_5661_(Component.m_237113_("Shadow Veil broke.").m_130940_(ChatFormatting.DARK_GRAY), true);
        }

        // A missing key reads as 0, which is never greater than the world time, so no counter is
        // pending.
        long now = player.m_9236_().m_46467_();
        long voidCounterUntil = player.getPersistentData().m_128454_("RorDeathsThalleousVoidCounterUntil");
        // The stored time is an expiry in ticks, and the key is removed on use, so one counter
        // absorbs only the first hit inside its window.
        if (voidCounterUntil > now && DeathsShadowItem.isHeldBy(player)) {
            player.getPersistentData().m_128473_("RorDeathsThalleousVoidCounterUntil");
            event.setAmount(event.getAmount() * 0.25F);
            if (event.getSource().m_7639_() instanceof LivingEntity attacker && attacker != player) {
                // The reflection uses the already reduced amount: a 20 hit becomes 5 and reflects
                // max(6, 7.5) = 7.5, while a 4 hit becomes 1 and reflects the floor of 6.
                attacker.m_6469_(player.m_269291_().m_269425_(), Math.max(6.0F, event.getAmount() * 1.5F));
                if (player.m_9236_() instanceof ServerLevel level) {
                    level.m_8767_(ParticleTypes.f_123760_, attacker.m_20185_(), attacker.m_20186_() + 1.0, attacker.m_20189_(),
                            45, 0.35, 0.5, 0.35, 0.04);
                    level.m_5594_(null, attacker.m_20183_(), SoundEvents.f_11849_, SoundSource.PLAYERS, 0.7F, 0.45F);
                }
            }
            player.m_5661_(Component.m_237113_("Void Counter reflected the strike.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
        }

        // This runs after the Void Counter, so a counter is spent even when the hit from a hostile
        // shadow mob is then cancelled outright.
        if (DeathsShadowItem.isHeldBy(player) && isHostileShadowMob(event.getSource().m_7639_())) {
            event.setCanceled(true);
            event.setAmount(0.0F);
            return;
        }

        // The flag is only set while tickShadowShield sees the player crouching with the item off
        // cooldown, so it stands for a shield that is currently up.
        if (!player.getPersistentData().m_128471_("RorDeathsShadowShieldActive")
                || !DeathsShadowItem.isHeldBy(player)) {
            return;
        }

        // Each hit costs a flat 100 mana and keeps 10% of the damage, stacking with the counter:
        // 20 becomes 5 and then 0.5.
        if (ManaHelper.getMana(player) >= 100.0F) {
            ManaHelper.consumeMana(player, 100.0F);
            event.setAmount(event.getAmount() * 0.1F);
            if (ManaHelper.getMana(player) <= 0.0F) {
                // Hitting exactly zero mana after paying also collapses the shield, so the hit is
                // reduced and the backlash still follows.
                collapseShield(player, true);
            }
        } else {
            collapseShield(player, true);
        }
    }

    @SubscribeEvent
    public static void onOwnerDamagesTarget(LivingHurtEvent event) {
        // Only damage whose source entity is a server player triggers commands, so environmental
        // damage and mob-on-mob damage are ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer owner)) {
            return;
        }

        LivingEntity target = event.getEntity();
        if (target == owner || !target.m_6084_()) {
            return;
        }

        commandNearbySummonedSpirits(owner, target);
    }

    private static void commandNearbySummonedSpirits(ServerPlayer owner, LivingEntity target) {
        double radius = 48.0D;
        // Only living spirits flagged as friendly summons whose owner UUID matches this player are
        // picked, so other players' summons and wild shadows are left alone.
        List<ShadowEntity> shadowSpirits = owner.m_9236_().m_6443_(
                ShadowEntity.class,
                owner.m_20191_().m_82400_(radius),
                candidate -> candidate.m_6084_()
                        && candidate.isFriendlySummon()
                        && owner.m_20148_().equals(candidate.getOwnerUUID()));
        for (ShadowEntity spirit : shadowSpirits) {
            spirit.commandAttack(target, 200);
        }

        // Soul seekers get the same filter and the same 200 argument as the shadow spirits.
        List<SoulSeekerEntity> soulSeekers = owner.m_9236_().m_6443_(
                SoulSeekerEntity.class,
                owner.m_20191_().m_82400_(radius),
                candidate -> candidate.m_6084_()
                        && candidate.isFriendlySummon()
                        && owner.m_20148_().equals(candidate.getOwnerUUID()));
        for (SoulSeekerEntity seeker : soulSeekers) {
            seeker.commandAttack(target, 200);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        breakVeilFromInteraction(event.getEntity());
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // A spirit's veil is spent by the block break that follows, in GameplayEvents.
        if (!PlayerCurseState.isSpirit(event.getEntity())) {
            breakVeilFromInteraction(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        breakVeilFromInteraction(event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        breakVeilFromInteraction(event.getEntity());
    }

    /**
     * The action-bar message is sent only when a veil was actually active, so repeated
     * interactions stay silent.
     */
    private static void breakVeilFromInteraction(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer) || !DeathsShadowItem.hasVeilActive(serverPlayer)) {
            return;
        }

        DeathsShadowItem.deactivateVeil(serverPlayer);
        serverPlayer.m_5661_(Component.m_237113_("Shadow Veil broke.").m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    private static void tickShadowVeil(ServerPlayer player) {
        if (!DeathsShadowItem.hasVeilActive(player)) {
            return;
        }
        // Switching away from the item ends the veil at once, with no message.
        if (!DeathsShadowItem.isHeldBy(player)) {
            DeathsShadowItem.deactivateVeil(player);
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Particles every 4 ticks keep the veil visible, while the every-10-ticks scan clears the
        // targets and paths of mobs within 32 blocks that are chasing the player; soul seekers are
        // exempt.
        if (player.f_19797_ % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    3, 0.25, 0.45, 0.25, 0.002);
        }
        if (player.f_19797_ % 10 == 0) {
            List<Mob> mobs = level.m_6443_(Mob.class, player.m_20191_().m_82400_(32.0),
                    mob -> mob.m_5448_() == player && !(mob instanceof SoulSeekerEntity));
            for (Mob mob : mobs) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
        }
    }

    private static void tickShadowShield(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long cooldownUntil = player.getPersistentData().m_128454_("RorDeathsShadowShieldCooldown");
        boolean holding = DeathsShadowItem.isHeldBy(player);
        boolean crouching = player.m_6144_();

        // The active flag is cleared on every tick without both the item and crouching, so
        // releasing crouch drops the shield immediately.
        if (!holding || !crouching) {
            player.getPersistentData().m_128473_("RorDeathsShadowShieldActive");
            return;
        }

        if (cooldownUntil > now) {
            if (player.f_19797_ % 20 == 0) {
                // Remaining ticks are rounded up to whole seconds with a floor of 1: 21 ticks left
                // gives (21 + 19) / 20 = 2, and 20 ticks gives 1.
                long seconds = Math.max(1L, (cooldownUntil - now + 19L) / 20L);
                player.m_5661_(Component.m_237113_("Shadow sphere cooldown: " + seconds + "s")
                        .m_130940_(ChatFormatting.DARK_GRAY), true);
            }
            return;
        }

        // The flag is rewritten every qualifying tick, and particles are sent only on even ticks
        // to halve the packet load.
        player.getPersistentData().m_128379_("RorDeathsShadowShieldActive", true);
        if (player.m_9236_() instanceof ServerLevel level && player.f_19797_ % 2 == 0) {
            spawnShieldSphere(level, player);
        }
    }

    private static void spawnShieldSphere(ServerLevel level, ServerPlayer player) {
        double radius = 2.15D;
        double y = player.m_20186_() + 0.15D;
        // The outer ring has 56 evenly spaced points, and every fourth one gets a second particle,
        // making 14 accents.
        for (int i = 0; i < 56; i++) {
            double theta = Math.PI * 2.0D * i / 56.0D;
            double x = player.m_20185_() + Math.cos(theta) * radius;
            double z = player.m_20189_() + Math.sin(theta) * radius;
            level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.015D, 0.015D, 0.015D, 0.001D);
            if (i % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123760_, x, y + 0.05D, z, 1, 0.01D, 0.01D, 0.01D, 0.002D);
            }
        }

        double innerRadius = 1.05D;
        // The constant is pi / 20, so the inner ring turns a full circle every 40 ticks; since it
        // is drawn on even ticks, that is 20 steps per turn.
        double spin = (player.f_19797_ % 40) * 0.15707963267948966D;
        for (int i = 0; i < 24; i++) {
            double theta = spin + Math.PI * 2.0D * i / 24.0D;
            double x = player.m_20185_() + Math.cos(theta) * innerRadius;
            double z = player.m_20189_() + Math.sin(theta) * innerRadius;
            level.m_8767_(ParticleTypes.f_123762_, x, y + 0.08D, z, 1, 0.01D, 0.01D, 0.01D, 0.001D);
        }
    }

    private static void collapseShield(ServerPlayer player, boolean startCooldown) {
        // The flag is removed before the backlash, so the nested hurt event caused by the backlash
        // returns at the shield check instead of charging mana or collapsing again.
        player.getPersistentData().m_128473_("RorDeathsShadowShieldActive");
        if (startCooldown) {
            player.getPersistentData().m_128356_("RorDeathsShadowShieldCooldown",
                    player.m_9236_().m_46467_() + 1200L);
            // The backlash is half of maximum health with a floor of 1: a player with 20 max
            // health takes 10, and the cooldown lasts 1200 ticks.
            float backlashDamage = Math.max(1.0F, player.m_21233_() * 0.50F);
            // The collapse happens inside a hurt event, so the immunity window is cleared to let
            // the full backlash land.
            player.f_19802_ = 0;
            player.m_6469_(player.m_269291_().m_269425_(), backlashDamage);
            player.m_5661_(Component.m_237113_("Shadow circle collapsed and lashed back.")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
        }
    }

    private static void makeHostileShadowMobsPassive(ServerPlayer player) {
        if (!DeathsShadowItem.isHeldBy(player)) {
            return;
        }

        // Only mobs already targeting the holder are affected, and a 48-block box matches the
        // summon-command radius.
        List<Mob> mobs = player.m_9236_().m_6443_(Mob.class, player.m_20191_().m_82400_(48.0),
                mob -> mob.m_5448_() == player && isHostileShadowMob(mob));
        for (Mob mob : mobs) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
    }

    public static boolean isHostileShadowMob(Object entity) {
        if (!(entity instanceof LivingEntity living)) {
            return false;
        }
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(living.m_6095_());
        // Matching is by entity type, not by class, so any type in this mod's namespace whose path
        // begins with "shadow" counts, whether or not it is a friendly summon.
        return key != null
                && "riteofreturning".equals(key.m_135827_())
                && key.m_135815_().startsWith("shadow");
    }
}
