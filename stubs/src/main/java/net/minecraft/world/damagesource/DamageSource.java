// Stand-in for Minecraft's DamageSource, written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private static final Set<String> FIRE = Set.of("in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball");
    private static final Set<String> EXPLOSION = Set.of("explosion", "player_explosion", "fireworks", "bad_respawn_point");
    private static final Set<String> PROJECTILE = Set.of("arrow", "trident", "mob_projectile", "fireball", "thrown", "wither_skull");
    private static final Set<String> BYPASSES_ARMOR = Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall",
            "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "magic", "indirect_magic",
            "fell_out_of_world", "generic_kill", "sonic_boom", "outside_border", "stalagmite");
    private static final Set<String> BYPASSES_INVULNERABILITY = Set.of("fell_out_of_world", "generic_kill");

    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Vec3 position;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.position = position;
    }

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(DamageType type) {
        this(type, null, null, null);
    }

    // is(ResourceKey)
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.key().equals(key);
    }

    // is(TagKey): the tag's members, or the vanilla damage type tags the stand-in knows by path
    public boolean m_269533_(TagKey<DamageType> tag) {
        // A tag matches here when it lists the type or when its path alone is one of the names
        // below, whatever its namespace; Minecraft asks only the damage type's registry entry,
        // whose tags come from data.
        if (tag.containsId(type.key().m_135782_())) {
            return true;
        }
        String id = type.key().m_135782_().m_135815_();
        return switch (tag.location().m_135815_()) {
            case "is_fire" -> FIRE.contains(id);
            case "is_explosion" -> EXPLOSION.contains(id);
            case "is_projectile" -> PROJECTILE.contains(id);
            case "bypasses_armor" -> BYPASSES_ARMOR.contains(id);
            case "bypasses_invulnerability" -> BYPASSES_INVULNERABILITY.contains(id);
            case "is_fall" -> id.equals("fall") || id.equals("stalagmite");
            case "is_drowning" -> id.equals("drown");
            case "is_lightning" -> id.equals("lightning_bolt");
            case "witch_resistant_to" -> id.equals("magic") || id.equals("indirect_magic") || id.equals("sonic_boom") || id.equals("thorns");
            default -> false;
        };
    }

    // Whether armour is skipped (the game's bypasses_armor tag).
    public boolean bypassesArmor() {
        return BYPASSES_ARMOR.contains(type.key().m_135782_().m_135815_());
    }

    // Whether the hit pushes back (the game's no_knockback tag).
    public boolean noKnockback() {
        return EXPLOSION.contains(type.key().m_135782_().m_135815_());
    }

    // getEntity: the entity responsible
    public Entity m_7639_() {
        return causingEntity;
    }

    // getDirectEntity
    public Entity m_7640_() {
        return directEntity;
    }

    // getMsgId
    public String m_19385_() {
        return type.f_268677_();
    }

    // isCreativePlayer
    public boolean m_19390_() {
        return causingEntity instanceof net.minecraft.world.entity.player.Player player && player.m_150110_().f_35937_;
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
