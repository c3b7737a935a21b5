// Stand-in for Minecraft's TieredItem, written from the mod's calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    // getTier
    public Tier m_43314_() {
        return tier;
    }

}
