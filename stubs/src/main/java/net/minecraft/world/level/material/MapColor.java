// Stand-in for Minecraft's MapColor, written from the mod's calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);
    public static final MapColor f_283772_ = new MapColor(17, 0x6699D8);

    private final int id;
    private final int color;

    public MapColor(int id, int color) {
        this.id = id;
        this.color = color;
    }
}
