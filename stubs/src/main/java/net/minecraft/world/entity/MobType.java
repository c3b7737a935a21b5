// Stand-in for Minecraft's MobType, written from the mod's calls.
package net.minecraft.world.entity;

public class MobType {
    /**
     * Minecraft also defines arthropod, illager and water.
     */
    public static final MobType f_21640_ = new MobType("undefined");
    public static final MobType f_21641_ = new MobType("undead");

    private final String name;

    private MobType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
