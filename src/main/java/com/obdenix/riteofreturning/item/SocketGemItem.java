/*
 * Gem item carrying a display name and colour fixed at construction. Its tooltip joins these with
 * ability text and cost/cooldown text that SwordSocketHelper looks up from the gem instance
 * itself. Right-click use hands the stack back unchanged.
 */
package com.obdenix.riteofreturning.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SocketGemItem extends Item {

    /**
     * Shown as the first tooltip line in the gem's colour and exposed through getSocketName.
     */
    private final String socketName;
    private final ChatFormatting color;

    public SocketGemItem(Properties properties, String socketName, ChatFormatting color) {
        super(properties);
        this.socketName = socketName;
        this.color = color;
    }

    public String getSocketName() {
        return socketName;
    }

    public ChatFormatting getSocketColor() {
        return color;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Socket gems don't activate on right-click.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(socketName).m_130940_(color));
        // Both lookups are keyed by this item instance, so the text depends on which registered
        // gem object is hovered.
        tooltip.add(Component.m_237113_("Socket Ability: " + SwordSocketHelper.getTooltipForGemItem(this))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_(SwordSocketHelper.getCostCooldownForGemItem(this))
                .m_130940_(ChatFormatting.BLUE));
        // No super call follows, so these four lines are the whole tooltip this class contributes.
        tooltip.add(Component.m_237113_("Sockets into Soulfire Broadsword (B/V) or Death's Thalleous (R/F) with an anvil.")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
