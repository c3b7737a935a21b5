// Stand-in for Minecraft's BlockSetType, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType f_271479_ = new BlockSetType("stone");
    public static final BlockSetType f_271528_ = new BlockSetType("dark_oak");
}
