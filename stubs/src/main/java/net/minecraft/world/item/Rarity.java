// Stand-in for Minecraft's Rarity, written from the mod's calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON(net.minecraft.ChatFormatting.WHITE),
    UNCOMMON(net.minecraft.ChatFormatting.YELLOW),
    RARE(net.minecraft.ChatFormatting.AQUA),
    EPIC(net.minecraft.ChatFormatting.LIGHT_PURPLE);

    public final net.minecraft.ChatFormatting f_43022_;

    Rarity(net.minecraft.ChatFormatting color) {
        this.f_43022_ = color;
    }
}
