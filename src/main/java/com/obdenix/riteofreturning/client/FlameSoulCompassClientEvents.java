/*
 * Makes the flame soul compass item's "minecraft:angle" property point at a stored position on the
 * client. getCompassAngle reads the target position and dimension string from the stack through
 * FlameSoulCompassItem. If either is missing or the dimension differs from the current level, it
 * uses the level's m_220360_ position instead. It then turns the horizontal offset from the holder
 * into a fraction of a turn in [0, 1).
 */
package com.obdenix.riteofreturning.client;

import com.obdenix.riteofreturning.item.FlameSoulCompassItem;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FlameSoulCompassClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the registration on the main thread rather than the parallel setup
        // thread.
        event.enqueueWork(() -> ItemProperties.register(
                ModItems.FLAME_SOUL_COMPASS.get(),
                new ResourceLocation("minecraft", "angle"),
                FlameSoulCompassClientEvents::getCompassAngle
        ));
    }

    private static float getCompassAngle(ItemStack stack, ClientLevel levelParam, LivingEntity entity, int seed) {
        if (entity == null) {
            return 0.0F;
        }

        ClientLevel level = levelParam;

        if (level == null && entity.m_9236_() instanceof ClientLevel clientLevel) {
            level = clientLevel;
        }

        if (level == null) {
            return 0.0F;
        }

        BlockPos target = FlameSoulCompassItem.getTarget(stack);
        String targetDimension = FlameSoulCompassItem.getTargetDimension(stack);

        // A stored target counts only in the level whose m_46472_().m_135782_() string matches the
        // stored dimension; in any other level the fallback position is used.
        boolean hasValidTarget = target != null
                && targetDimension != null
                && targetDimension.equals(level.m_46472_().m_135782_().toString());

        if (!hasValidTarget) {
            target = level.m_220360_();
        }

        double dx = (target.m_123341_() + 0.5D) - entity.m_20185_();
        double dz = (target.m_123343_() + 0.5D) - entity.m_20189_();

        // Within 0.01 blocks horizontally (squared distance below 0.0001) there is no usable
        // direction, so 0 is returned.
        if ((dx * dx + dz * dz) < 0.0001D) {
            return 0.0F;
        }

        // Bearing and yaw both become fractions of a turn. Example: a target due +x (dz = 0) gives
        // 0; yaw 90 gives playerYaw 0.25, so angle = wrap(0.5 - 0) = 0.5, while yaw 0 gives
        // wrap(0.75) = 0.75.
        double targetAngle = Math.atan2(dz, dx) / (Math.PI * 2.0D);
        double playerYaw = wrap(entity.m_146908_() / 360.0D);
        float angle = wrap(0.5D - (playerYaw - 0.25D - targetAngle));

        if (Float.isNaN(angle) || Float.isInfinite(angle)) {
            return 0.0F;
        }

        // The float cast can round a value just under 1 up to 1.0F, so the result is held within
        // [0, 0.99999].
        return Math.max(0.0F, Math.min(0.99999F, angle));
    }

    /**
     * Maps any value into [0, 1). The remainder keeps its sign, so -0.25 and -1.25 both become
     * 0.75.
     */
    private static float wrap(double value) {
        value %= 1.0D;

        if (value < 0.0D) {
            value += 1.0D;
        }

        return (float) value;
    }
}
