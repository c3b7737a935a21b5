// Stand-in for Minecraft's BossEvent, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * Unlike the game's boss event, this one has no UUID, and it has no getters for progress or the
 * darken flag.
 */
public abstract class BossEvent {
    private Component name;
    private float progress = 1.0F;
    private final BossBarColor color;
    private final BossBarOverlay overlay;
    private boolean darkenScreen;

    public BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component m_18861_() { return name; }
    public void m_6456_(Component name) { this.name = name; }
    public void m_142711_(float progress) { this.progress = progress; }
    public BossEvent m_7003_(boolean darken) { this.darkenScreen = darken; return this; }

    public enum BossBarColor {
        BLUE, RED, PURPLE
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
