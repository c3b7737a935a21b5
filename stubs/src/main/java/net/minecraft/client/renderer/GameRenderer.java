// Stand-in for Minecraft's GameRenderer, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() {
        return mainCamera;
    }

    /**
     * First-person hands: posts the Forge hand event for each hand and returns the hands left to
     * draw (their art is not here, so nothing is drawn).
     */
    public List<InteractionHand> renderHands() {
        List<InteractionHand> drawn = new ArrayList<>();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return drawn;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            RenderHandEvent event = new RenderHandEvent(hand, minecraft.f_91074_.m_21120_(hand));
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                drawn.add(hand);
            }
        }
        return drawn;
    }
}
