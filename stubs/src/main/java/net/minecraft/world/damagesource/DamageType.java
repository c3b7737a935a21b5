// Stand-in for Minecraft's DamageType, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public class DamageType {
    private final ResourceKey<DamageType> key;
    private final String msgId;
    private final float exhaustion;

    public DamageType(ResourceKey<DamageType> key, String msgId, float exhaustion) {
        this.key = key;
        this.msgId = msgId;
        this.exhaustion = exhaustion;
    }

    public ResourceKey<DamageType> key() {
        return key;
    }

    // msgId
    public String f_268677_() {
        return msgId;
    }

    // exhaustion
    public float f_268450_() {
        return exhaustion;
    }
}
