// Stand-in for Minecraft's DamageTypes, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only some of Minecraft's keys are declared; generic, fall and freeze, for example, have none
 * here.
 */
public interface DamageTypes {
    ResourceKey<DamageType> f_268631_ = key("lava");
    ResourceKey<DamageType> f_268468_ = key("in_fire");
    ResourceKey<DamageType> f_268546_ = key("on_fire");
    ResourceKey<DamageType> f_268434_ = key("hot_floor");
    ResourceKey<DamageType> f_268450_ = key("lightning_bolt");
    ResourceKey<DamageType> f_268515_ = key("magic");
    ResourceKey<DamageType> f_268530_ = key("indirect_magic");
    ResourceKey<DamageType> f_268493_ = key("wither");
    ResourceKey<DamageType> f_268679_ = key("thorns");
    ResourceKey<DamageType> f_268722_ = key("drown");
    ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    ResourceKey<DamageType> f_286979_ = key("generic_kill");
    ResourceKey<DamageType> f_268669_ = key("starve");
    ResourceKey<DamageType> f_268566_ = key("mob_attack");
    ResourceKey<DamageType> f_268464_ = key("player_attack");
    ResourceKey<DamageType> f_268440_ = key("trident");
    ResourceKey<DamageType> f_268565_ = key("explosion");
    ResourceKey<DamageType> f_268415_ = key("player_explosion");
    ResourceKey<DamageType> f_268752_ = key("fireball");

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation(id));
    }
}
