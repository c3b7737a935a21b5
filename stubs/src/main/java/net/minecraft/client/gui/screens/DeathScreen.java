// Stand-in for Minecraft's DeathScreen, written from the mod's calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final boolean hardcore;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237115_(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.hardcore = hardcore;
    }

    /**
     * Adds one button only; the game's death screen also adds a title-screen button.
     */
    @Override
    protected void m_7856_() {
        // the vanilla respawn button
        m_142416_(Button.m_253074_(Component.m_237115_(hardcore ? "deathScreen.spectate" : "deathScreen.respawn"), button -> {
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_7583_();
            }
            f_96541_.m_91152_(null);
        }).m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }
}
