/*
 * On the server, rolls random item drops when an entity registered under the "riteofreturning"
 * namespace dies. Death Vex, Shadow and Soul Seeker entities marked as friendly summons drop
 * nothing. Shadow and Soul Seeker deaths also roll for a wisp tear. Every roll is independent, so
 * one death can give several drops.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SoulFireMobDropsEvents {
    /**
     * Chances per death: 15% for a Flame Soul, 1% for each of five variant souls rolled
     * separately, and 8% for a tear.
     */
    private static final float FLAME_SOUL_DROP_CHANCE = 0.15F;
    private static final float VARIANT_SOUL_DROP_CHANCE = 0.01F;
    private static final float WISP_TEAR_DROP_CHANCE = 0.08F;

    @SubscribeEvent
    public static void onSoulFireMobDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }

        // These early returns come before any roll, so friendly summons never drop anything.
        if (event.getEntity() instanceof DeathVexEntity deathVex && deathVex.isFriendlySummon()) {
            return;
        }
        if (event.getEntity() instanceof ShadowEntity shadow && shadow.isFriendlySummon()) {
            return;
        }
        if (event.getEntity() instanceof SoulSeekerEntity seeker && seeker.isFriendlySummon()) {
            return;
        }

        // A null key or any other namespace stops here, so creatures from other mods or vanilla
        // are unaffected.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
        if (id == null || !"riteofreturning".equals(id.m_135827_())) {
            return;
        }

        if (event.getEntity() instanceof ShadowEntity || event.getEntity() instanceof SoulSeekerEntity) {
            tryDropWispTear(event);
        }

        // Each roll draws a fresh value from the entity's random source. The chance of at least
        // one of the five variant souls is 1 − 0.99^5, about 4.9%.
        if (event.getEntity().m_217043_().m_188501_() < FLAME_SOUL_DROP_CHANCE) {
            event.getEntity().m_19983_(new ItemStack(ModItems.FLAME_SOUL.get(), 1));
        }

        if (event.getEntity().m_217043_().m_188501_() < VARIANT_SOUL_DROP_CHANCE) {
            event.getEntity().m_19983_(new ItemStack(ModItems.FIRE_SOUL.get(), 1));
        }

        if (event.getEntity().m_217043_().m_188501_() < VARIANT_SOUL_DROP_CHANCE) {
            event.getEntity().m_19983_(new ItemStack(ModItems.SHADOW_SOUL.get(), 1));
        }

        if (event.getEntity().m_217043_().m_188501_() < VARIANT_SOUL_DROP_CHANCE) {
            event.getEntity().m_19983_(new ItemStack(ModItems.POISON_SOUL.get(), 1));
        }

        if (event.getEntity().m_217043_().m_188501_() < VARIANT_SOUL_DROP_CHANCE) {
            event.getEntity().m_19983_(new ItemStack(ModItems.BLOOD_SOUL.get(), 1));
        }

        if (event.getEntity().m_217043_().m_188501_() < VARIANT_SOUL_DROP_CHANCE) {
            event.getEntity().m_19983_(new ItemStack(ModItems.MAGIC_SOUL.get(), 1));
        }
    }

    /**
     * The 8% roll comes first; only on success is a variant picked from the same random source and
     * its tear item dropped.
     */
    private static void tryDropWispTear(LivingDeathEvent event) {
        if (event.getEntity().m_217043_().m_188501_() >= WISP_TEAR_DROP_CHANCE) {
            return;
        }

        WispVariant variant = WispVariant.random(event.getEntity().m_217043_());
        event.getEntity().m_19983_(new ItemStack(variant.tearItem(), 1));
    }
}
