// Stand-in for Minecraft's WoodType, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name, BlockSetType setType) {
    public static final WoodType f_61830_ = new WoodType("oak", new BlockSetType("oak"));
    public static final WoodType f_61835_ = new WoodType("dark_oak", BlockSetType.f_271528_);
}
