// Stand-in for Minecraft's EntityType, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    // Vanilla types the mod reads, each under its vanilla id.
    public static final EntityType<net.minecraft.world.entity.monster.Husk> f_20458_ =
            vanilla("husk", net.minecraft.world.entity.monster.Husk::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<LightningBolt> f_20465_ =
            vanilla("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<net.minecraft.world.entity.monster.Vex> f_20491_ =
            vanilla("vex", net.minecraft.world.entity.monster.Vex::new, MobCategory.MONSTER, 0.4F, 0.8F);
    // The wither itself is never built by the mod; its type is only compared.
    public static final EntityType<Mob> f_20496_ = vanilla("wither", null, MobCategory.MONSTER, 0.9F, 3.5F);
    public static final EntityType<net.minecraft.world.entity.monster.WitherSkeleton> f_20497_ =
            vanilla("wither_skeleton", net.minecraft.world.entity.monster.WitherSkeleton::new, MobCategory.MONSTER, 0.7F, 2.4F);
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20501_ =
            vanilla("zombie", net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<net.minecraft.world.entity.monster.Skeleton> f_20524_ =
            vanilla("skeleton", net.minecraft.world.entity.monster.Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F);
    // Types the stand-in's own entities need (items, players), by plain names.
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM =
            vanilla("item", net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
            vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int trackingRange;
    private final String name;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
                      boolean fireImmune, int trackingRange, String name) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.trackingRange = trackingRange;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> factory, MobCategory category,
                                                            float width, float height) {
        // Every type made here gets fireImmune false and tracking range 8, unlike Minecraft, where
        // the wither and wither skeleton are fire immune and ranges vary by type.
        EntityType<T> type = new EntityType<>(factory, category, EntityDimensions.m_20395_(width, height), false, 8, id);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, "minecraft:" + id, type);
        return type;
    }

    // create(level): a fresh entity of this type, not yet added to the level
    public T m_20615_(Level level) {
        // With no factory, as for the wither here, this gives null, unlike Minecraft, which
        // creates a wither boss.
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public int trackingRange() {
        return trackingRange;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EntityType[" + name + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private int trackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        // sized
        public Builder<T> m_20699_(float width, float height) {
            dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        // fireImmune
        public Builder<T> m_20719_() {
            fireImmune = true;
            return this;
        }

        // clientTrackingRange
        public Builder<T> m_20702_(int range) {
            trackingRange = range;
            return this;
        }

        // updateInterval
        public Builder<T> m_20717_(int interval) {
            // The interval is ignored, unlike Minecraft's builder, which stores it on the type.
            return this;
        }

        // build
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, dimensions, fireImmune, trackingRange, name);
        }
    }
}
