// Stand-in for Minecraft's DefaultAttributes (with Forge's added suppliers), written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    /**
     * Unlike Minecraft's fixed, immutable vanilla map, this one mutable map holds both the
     * built-in and the Forge-added suppliers, and a later put replaces an earlier one.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // The vanilla types the stand-in knows.
        SUPPLIERS.put(EntityType.f_20501_, net.minecraft.world.entity.monster.Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20458_, net.minecraft.world.entity.monster.Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20524_, net.minecraft.world.entity.monster.AbstractSkeleton.m_32166_().m_22265_());
        SUPPLIERS.put(EntityType.f_20497_, net.minecraft.world.entity.monster.AbstractSkeleton.m_32166_().m_22265_());
        SUPPLIERS.put(EntityType.f_20491_, net.minecraft.world.entity.monster.Vex.m_34040_().m_22265_());
        SUPPLIERS.put(EntityType.PLAYER, net.minecraft.world.entity.player.Player.m_36340_().m_22265_());
    }

    // Plumbing for Forge's EntityAttributeCreationEvent / modification event.
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    // getSupplier
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }

    // hasSupplier
    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }
}
