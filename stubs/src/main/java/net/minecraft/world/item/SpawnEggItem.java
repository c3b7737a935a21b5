// Stand-in for Minecraft's SpawnEggItem, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<? extends Mob> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    // getType: the egg's entity type (the stack may name another under EntityTag.id)
    public EntityType<?> m_43228_(net.minecraft.nbt.CompoundTag tag) {
        if (tag != null && tag.m_128425_("EntityTag", 10)) {
            String id = tag.m_128469_("EntityTag").m_128461_("id");
            EntityType<?> named = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.get(new net.minecraft.resources.ResourceLocation(id));
            if (named != null) {
                return named;
            }
        }
        return getDefaultType();
    }

    protected EntityType<?> getDefaultType() {
        return defaultType;
    }
}
