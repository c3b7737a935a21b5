/*
 * A SwordItem that, on each m_7579_ call made on a server level, emits an arc of particles in
 * front of the attacker and then applies 4.0F through m_6469_ to living entities inside a box and
 * angle in front of it. Right-click plays LichRitualEvents' cast animation for a ServerPlayer on
 * the server side, calls m_6672_ with the hand on both sides, and returns the held stack, while
 * m_8105_ and m_6164_ supply a 72000 use duration and the BLOCK use animation. The tooltip text is
 * fixed strings ahead of the SwordItem lines.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.event.LichRitualEvents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SoulfireMagiBladeItem extends SwordItem {
    public SoulfireMagiBladeItem(Tier tier, Properties properties) {
        // 10 and -2.6F go to SwordItem as its damage and speed modifiers; the tooltip's "14 attack
        // damage" is a fixed string and will not follow changes to the tier or these numbers.
        super(tier, 10, -2.6F, properties);
    }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The slash runs only on a ServerLevel whose f_46443_ flag is false, so particles and
        // damage come from one side; the SwordItem result is still returned.
        if (!target.m_9236_().f_46443_ && target.m_9236_() instanceof ServerLevel level) {
            spawnSoulSlash(level, attacker, target);
        }

        return super.m_7579_(stack, target, attacker);
    }

    /**
     * forward is the normalized m_20154_ vector, right is it turned in the horizontal plane as
     * (-z, 0, x), and center sits 2 blocks along forward from m_146892_ and 0.35 lower. The loop
     * places 17 points with t from -1 to 1 in steps of 0.125, spread up to 2.4 blocks each side
     * along right and raised by (1 - |t|) * 0.55, so the middle point at t = 0 is 0.55 above
     * center and the ends are level with it.
     */
    public static void spawnSoulSlash(ServerLevel level, LivingEntity attacker, LivingEntity firstTarget) {
        Vec3 forward = attacker.m_20154_().m_82541_();
        Vec3 right = new Vec3(-forward.f_82481_, (double)0.0F, forward.f_82479_).m_82541_();
        Vec3 center = attacker.m_146892_().m_82549_(forward.m_82490_(2.0)).m_82492_((double)0.0F, 0.35, (double)0.0F);

        for(int i = -8; i <= 8; ++i) {
            double t = (double)i / (double)8.0F;
            Vec3 point = center.m_82549_(right.m_82490_(t * 2.4)).m_82520_((double)0.0F, (1.0 - Math.abs(t)) * 0.55, (double)0.0F);
            level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.025, 0.025, 0.025, 0.01);
            level.m_8767_(ParticleTypes.f_123746_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.04, 0.04, 0.04, 0.005);
        }

        damageSlashTargets(level, attacker, firstTarget, forward);
    }

    /**
     * The box is the attacker's m_20191_ box grown by 3.5, 1.75 and 3.5 and shifted 3 blocks along
     * forward. Each candidate's distance is measured from 0.35 below m_146892_ to the entity's
     * mid-height and anything past 4.25 is skipped.
     */
    private static void damageSlashTargets(ServerLevel level, LivingEntity attacker, LivingEntity firstTarget, Vec3 forward) {
        AABB box = attacker.m_20191_().m_82377_(3.5, 1.75, 3.5).m_82369_(forward.m_82490_(3.0));

        for(LivingEntity entity : level.m_6443_(LivingEntity.class, box, (candidate) -> candidate.m_6084_() && candidate != attacker && !candidate.m_5833_())) {
            Vec3 toEntity = entity.m_20182_().m_82520_((double)0.0F, (double)entity.m_20206_() * (double)0.5F, (double)0.0F).m_82546_(attacker.m_146892_().m_82492_((double)0.0F, 0.35, (double)0.0F));
            double distance = toEntity.m_82553_();
            if (!(distance > 4.25)) {
                Vec3 flatToEntity = new Vec3(toEntity.f_82479_, (double)0.0F, toEntity.f_82481_);
                Vec3 flatForward = new Vec3(forward.f_82479_, (double)0.0F, forward.f_82481_).m_82541_();
                // Hits when the horizontal offset is under 0.001 squared, meaning nearly straight
                // above or below, or when its dot product with flat forward is at least 0.25,
                // about 75.5 degrees either side; an entity 3 blocks straight ahead gives 1 and is
                // hit, one directly to the side gives 0 and is skipped.
                if (!(flatToEntity.m_82556_() > 0.001) || !(flatForward.m_82526_(flatToEntity.m_82541_()) < 0.25)) {
                    entity.m_6469_(attacker.m_269291_().m_269425_(), 4.0F);
                }
            }
        }

    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the animation is limited to the server; m_6672_ and the returned holder run on both
        // sides.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            LichRitualEvents.playLichCastAnimation(serverPlayer);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * 72000 ticks is one hour at 20 ticks per second, long enough for the right-click to be held.
     */
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("14 attack damage").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Melee hits release a slash of soulfire.").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Hold right-click to raise a soul shield that blocks magic damage and absorbs it as mana.").m_130940_(ChatFormatting.GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
