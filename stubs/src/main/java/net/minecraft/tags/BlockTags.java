// Stand-in for Minecraft's BlockTags, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> WOOL = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("wool"));

    private BlockTags() {
    }
}
