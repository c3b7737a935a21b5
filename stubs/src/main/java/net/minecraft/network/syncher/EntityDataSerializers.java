// Stand-in for Minecraft's EntityDataSerializers, written from the mod's calls.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /**
     * Unlike Minecraft's, these cannot encode or decode values.
     */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
}
