/*
 * Grants spear souls to soul-spear items when something dies, through three routes: a kill by the
 * thrown projectile itself, a later death from lingering damage after a thrown hit, and a kill by
 * a player holding a soul spear in the main hand. markThrownSpearHit is called when a thrown spear
 * hits, and it stores a credit record with owner, projectile, variant and expiry in the target's
 * persistent data. onLivingDeath and getAttributedPlayer later read that record through
 * readValidCredit, which discards malformed or expired records.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.entity.SoulSpearProjectileEntity;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SpearVariant;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SoulSpearEvents {
    private static final String KILL_CREDIT_ROOT = "RiteOfReturningThrownSpearCredit";
    private static final String CREDIT_OWNER = "Owner";
    private static final String CREDIT_PROJECTILE = "Projectile";
    private static final String CREDIT_VARIANT = "Variant";
    private static final String CREDIT_EXPIRES = "Expires";
    /**
     * Example: a hit at tick 1000 stores an expiry of 1300.
     */
    private static final long KILL_CREDIT_DURATION_TICKS = 300L;

    public static void markThrownSpearHit(LivingEntity target, SoulSpearProjectileEntity projectile) {
        // Only spears whose owner is a server player leave a credit. For any other thrower, an
        // earlier record on the target stays in place.
        if (!(projectile.m_19749_() instanceof ServerPlayer owner)) {
            return;
        }

        CompoundTag credit = new CompoundTag();
        credit.m_128362_(CREDIT_OWNER, owner.m_20148_());
        credit.m_128362_(CREDIT_PROJECTILE, projectile.m_20148_());
        credit.m_128405_(CREDIT_VARIANT, projectile.getSpearVariant().id());
        credit.m_128356_(CREDIT_EXPIRES, target.m_9236_().m_46467_() + KILL_CREDIT_DURATION_TICKS);
        // Writing under the same root key replaces any earlier record, so only the latest thrown
        // hit holds credit.
        target.getPersistentData().m_128365_(KILL_CREDIT_ROOT, credit);
    }

    @Nullable
    public static ServerPlayer getAttributedPlayer(LivingDeathEvent event) {
        // Returns a player only when the death came from one of the delayed damage types and a
        // live credit exists. Otherwise, or when the target has no server, it returns null.
        if (!isDelayedSpearDamage(event)) {
            return null;
        }
        LivingEntity target = event.getEntity();
        SpearKillCredit credit = readValidCredit(target);
        if (credit == null || target.m_20194_() == null) {
            return null;
        }
        return target.m_20194_().m_6846_().m_11259_(credit.ownerId());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Entity direct = event.getSource().m_7640_();
        // A kill by the projectile itself gives the soul to the stack it carries and returns at
        // once, so no other route also awards a soul for the same death.
        if (direct instanceof SoulSpearProjectileEntity projectile) {
            awardProjectileSpearSoul(projectile);
            return;
        }

        // Lingering damage after a thrown spear hit is credited to that spear
        SpearKillCredit credit = isDelayedSpearDamage(event) ? readValidCredit(event.getEntity()) : null;
        if (credit != null) {
            // If the credited projectile is still present in the level, its carried stack gets the
            // soul. Otherwise the soul goes to a spear of the same variant held or carried by the
            // owner.
            Entity creditedProjectile = serverLevel.m_8791_(credit.projectileId());
            if (creditedProjectile instanceof SoulSpearProjectileEntity projectile) {
                awardProjectileSpearSoul(projectile);
                return;
            }

            ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(credit.ownerId());
            if (owner != null) {
                ItemStack matchingSpear = findMatchingSpear(owner, SpearVariant.byId(credit.variantId()));
                if (!matchingSpear.m_41619_()) {
                    SoulSpearItem.addSpearSouls(matchingSpear, 1);
                }
            }
            // Returning even when no matching spear was found keeps a delayed death from falling
            // through to the melee route.
            return;
        }

        Entity killer = event.getSource().m_7639_();
        // Melee route: only the killer's main-hand item is checked, and only soul-spear family
        // items gain a soul.
        if (killer instanceof Player player) {
            ItemStack main = player.m_21205_();
            if (SoulSpearItem.isSoulSpearFamily(main)) {
                SoulSpearItem.addSpearSouls(main, 1);
            }
        }
    }

    /**
     * The six damage types checked here count as delayed spear damage. A death from any other
     * source ignores a stored credit, even an unexpired one.
     */
    private static boolean isDelayedSpearDamage(LivingDeathEvent event) {
        return event.getSource().m_276093_(DamageTypes.f_268515_)
                || event.getSource().m_276093_(DamageTypes.f_268530_)
                || event.getSource().m_276093_(DamageTypes.f_268493_)
                || event.getSource().m_276093_(DamageTypes.f_268468_)
                || event.getSource().m_276093_(DamageTypes.f_268631_)
                || event.getSource().m_276093_(DamageTypes.f_268450_);
    }

    private static void awardProjectileSpearSoul(SoulSpearProjectileEntity projectile) {
        ItemStack stack = projectile.getSoulSpearStack();
        SoulSpearItem.addSpearSouls(stack, 1);
        // Writing the stack back keeps the projectile's stored stack in step with the added soul.
        projectile.setSoulSpearStack(stack);
    }

    /**
     * Searches the main hand, then the off hand, then the main inventory list, and the first stack
     * of the matching variant wins. When nothing matches it returns a fallback stack, which the
     * caller checks before adding souls.
     */
    private static ItemStack findMatchingSpear(ServerPlayer player, SpearVariant variant) {
        ItemStack main = player.m_21205_();
        if (SoulSpearItem.isSoulSpearFamily(main) && SoulSpearItem.getSpearVariant(main) == variant) {
            return main;
        }
        ItemStack offhand = player.m_21206_();
        if (SoulSpearItem.isSoulSpearFamily(offhand) && SoulSpearItem.getSpearVariant(offhand) == variant) {
            return offhand;
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (SoulSpearItem.isSoulSpearFamily(stack) && SoulSpearItem.getSpearVariant(stack) == variant) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    @Nullable
    private static SpearKillCredit readValidCredit(LivingEntity target) {
        CompoundTag persistent = target.getPersistentData();
        // 10 is the compound tag type id
        if (!persistent.m_128425_(KILL_CREDIT_ROOT, 10)) {
            return null;
        }
        CompoundTag credit = persistent.m_128469_(KILL_CREDIT_ROOT);
        // A record missing any of its four fields is removed at once, so it is not read again.
        if (!credit.m_128403_(CREDIT_OWNER) || !credit.m_128403_(CREDIT_PROJECTILE) || !credit.m_128441_(CREDIT_VARIANT) || !credit.m_128441_(CREDIT_EXPIRES)) {
            persistent.m_128473_(KILL_CREDIT_ROOT);
            return null;
        }
        // The expiry tick itself still counts. With an expiry of 1300, a death at tick 1300 is
        // credited, while one at 1301 removes the record.
        if (target.m_9236_().m_46467_() > credit.m_128454_(CREDIT_EXPIRES)) {
            persistent.m_128473_(KILL_CREDIT_ROOT);
            return null;
        }
        return new SpearKillCredit(
                credit.m_128342_(CREDIT_OWNER),
                credit.m_128342_(CREDIT_PROJECTILE),
                credit.m_128451_(CREDIT_VARIANT)
        );
    }

    /**
     * Carries the three values read from a record that passed the checks.
     */
    private record SpearKillCredit(UUID ownerId, UUID projectileId, int variantId) { }
}
