// Stand-in for Minecraft's DamageType, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

/**
 * Holds only the message id; the game's record also has scaling and exhaustion.
 */
public class DamageType {
    private final ResourceKey<DamageType> key;
    private final String msgId;

    public DamageType(ResourceKey<DamageType> key, String msgId) {
        this.key = key;
        this.msgId = msgId;
    }

    public ResourceKey<DamageType> key() {
        return key;
    }

    // msgId
    public String f_268677_() {
        return msgId;
    }
}
