// Stand-in for Minecraft's SoundType, written from the mod's calls.
package net.minecraft.world.level.block;

// A named sound set; the stand-in plays no sounds, so only the name and levels are kept.
public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType f_56740_ = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType f_56744_ = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType f_56745_ = new SoundType("wool", 1.0F, 1.0F);
    public static final SoundType f_56760_ = new SoundType("vine", 1.0F, 1.0F);
    public static final SoundType f_56762_ = new SoundType("lantern", 1.0F, 1.0F);
    public static final SoundType f_56725_ = new SoundType("honey_block", 1.0F, 1.0F);
    public static final SoundType f_56726_ = new SoundType("ancient_debris", 1.0F, 1.0F);
    public static final SoundType f_154677_ = new SoundType("deepslate_bricks", 1.0F, 1.0F);
    public static final SoundType f_154678_ = new SoundType("deepslate_tiles", 1.0F, 1.0F);
    public static final SoundType f_222469_ = new SoundType("mud", 1.0F, 1.0F);
    public static final SoundType f_222473_ = new SoundType("mud_bricks", 1.0F, 1.0F);

    private final String name;
    private final float volume;
    private final float pitch;

    /**
     * Takes a name instead of the five sound events the real constructor needs, and it has no
     * getters, so the volume and pitch are never read.
     */
    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() { return "SoundType[" + name + "]"; }
}
