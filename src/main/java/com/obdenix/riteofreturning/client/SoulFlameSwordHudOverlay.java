/*
 * Shows, in seconds, the remaining ability cooldown of a soul flame dagger or short sword held in
 * either hand. It hooks the post-render event of the player health overlay and picks the held
 * item. It then reads that item's cooldown fraction from the player, scales it by the matching
 * configured cooldown length and draws the result as text.
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SoulFlameSwordHudOverlay {

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Reacting to a single overlay id keeps the text from being drawn once for every overlay
        // in each frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_HEALTH.id())) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Skips drawing when mc.f_91074_ is null or when mc.f_91066_.f_92062_ is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }

        Item daggerItem = ModItems.SOUL_FLAME_DAGGER.get();
        Item shortSwordItem = ModItems.SOUL_FLAME_SHORT_SWORD.get();
        ItemStack mainHand = mc.f_91074_.m_21205_();
        ItemStack offHand = mc.f_91074_.m_21206_();
        Item activeItem = null;
        int maxTicks = 0;

        // The dagger is checked first, so when both items are held only the dagger's cooldown
        // shows; Math.max keeps maxTicks at 1 or more even if the config gives 0 or less.
        if (mainHand.m_150930_(daggerItem) || offHand.m_150930_(daggerItem)) {
            activeItem = daggerItem;
            maxTicks = Math.max(1, CommonConfig.soulFlameDaggerAbilityCooldownTicks());
        } else if (mainHand.m_150930_(shortSwordItem) || offHand.m_150930_(shortSwordItem)) {
            activeItem = shortSwordItem;
            maxTicks = Math.max(1, CommonConfig.soulFlameShortSwordAbilityCooldownTicks());
        }

        if (activeItem == null) {
            return;
        }

        float cooldown = mc.f_91074_.m_36335_().m_41521_(activeItem, event.getPartialTick());
        // A zero fraction means no cooldown is running, so nothing is drawn.
        if (cooldown <= 0.0F) {
            return;
        }

        // Example: a fraction of 0.5 with maxTicks 100 gives 50 ticks, printed as 2.5s; a result
        // that rounds to 0 is raised to 1 tick.
        int remainingTicks = Math.max(1, Math.round(cooldown * maxTicks));
        String text = String.format("%.1fs", remainingTicks / 20.0F);

        GuiGraphics graphics = event.getGuiGraphics();

        // Example: window values of 480 and 270 place the text at (149, 232).
        int x = mc.m_91268_().m_85445_() / 2 - 91;
        int y = mc.m_91268_().m_85446_() - 38;

        graphics.m_280056_(mc.f_91062_, text, x, y, 0x55FFFF, true);
    }
}
