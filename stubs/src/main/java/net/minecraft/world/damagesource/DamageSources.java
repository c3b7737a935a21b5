// Stand-in for Minecraft's DamageSources, written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Fireball;

public class DamageSources {
    private final Map<ResourceKey<DamageType>, DamageType> types = new HashMap<>();

    public DamageSources() {
    }

    // The damage type behind a key; msgId as the game's data gives it.
    public DamageType type(ResourceKey<DamageType> key) {
        // Types are made on first use, their message id taken from the key's path; Minecraft looks
        // keys up in its damage type registry.
        return types.computeIfAbsent(key, k -> new DamageType(k, msgId(k.m_135782_().m_135815_())));
    }

    private static String msgId(String path) {
        return switch (path) {
            case "in_fire" -> "inFire";
            case "on_fire" -> "onFire";
            case "hot_floor" -> "hotFloor";
            case "lightning_bolt" -> "lightningBolt";
            case "fell_out_of_world", "generic_kill" -> "outOfWorld";
            case "indirect_magic" -> "indirectMagic";
            case "mob_attack" -> "mob";
            case "player_attack" -> "player";
            case "mob_projectile" -> "mob";
            case "player_explosion" -> "explosion.player";
            default -> path;
        };
    }

    // source(key)
    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(type(key));
    }

    // source(key, direct, causing)
    public DamageSource m_268998_(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(type(key), direct, causing);
    }

    // magic
    public DamageSource m_269425_() {
        return m_269079_(DamageTypes.f_268515_);
    }

    // inFire
    public DamageSource m_269387_() {
        return m_269079_(DamageTypes.f_268468_);
    }

    // onFire
    public DamageSource m_269549_() {
        return m_269079_(DamageTypes.f_268546_);
    }

    // drown
    public DamageSource m_269063_() {
        return m_269079_(DamageTypes.f_268722_);
    }

    // wither
    public DamageSource m_269251_() {
        return m_269079_(DamageTypes.f_268493_);
    }

    // fellOutOfWorld
    public DamageSource m_269341_() {
        return m_269079_(DamageTypes.f_268724_);
    }

    // genericKill
    public DamageSource m_287172_() {
        return m_269079_(DamageTypes.f_286979_);
    }

    // lightningBolt
    public DamageSource m_269548_() {
        return m_269079_(DamageTypes.f_268450_);
    }

    // starve
    public DamageSource m_269064_() {
        return m_269079_(DamageTypes.f_268669_);
    }

    // mobAttack
    public DamageSource m_269333_(LivingEntity mob) {
        return m_268998_(DamageTypes.f_268566_, mob, mob);
    }

    // playerAttack
    public DamageSource m_269075_(Player player) {
        return m_268998_(DamageTypes.f_268464_, player, player);
    }

    // trident
    public DamageSource m_269525_(Entity spear, Entity owner) {
        return m_268998_(DamageTypes.f_268440_, spear, owner);
    }

    // fireball
    public DamageSource m_269453_(Fireball fireball, Entity thrower) {
        // Always the fireball type here; Minecraft uses the unattributed one when the thrower is
        // null.
        return m_268998_(DamageTypes.f_268752_, fireball, thrower);
    }

    // explosion
    public DamageSource m_269093_(Entity direct, Entity causing) {
        // Only a player cause gives player_explosion here; Minecraft picks it whenever both
        // entities are non-null.
        return m_268998_(causing instanceof Player ? DamageTypes.f_268415_ : DamageTypes.f_268565_, direct, causing);
    }
}
