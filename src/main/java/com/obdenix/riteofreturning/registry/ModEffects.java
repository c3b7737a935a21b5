/*
 * Registers two status effects under riteofreturning through a DeferredRegister. Only
 * LICHS_BLESSING carries an attribute modifier.
 */
package com.obdenix.riteofreturning.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "riteofreturning");
    /**
     * The empty {} body makes an anonymous subclass, which is how this code reaches MobEffect's
     * protected constructor.
     */
    public static final RegistryObject<MobEffect> LICHS_CURSE =
            MOB_EFFECTS.register("lichs_curse",
                    () -> new MobEffect(MobEffectCategory.HARMFUL, 0x111111) {});

    /**
     * With MULTIPLY_TOTAL the attribute is multiplied by one plus the amount, scaled by amplifier
     * plus one. At amplifier 0 an amount of 1.0 doubles it, so 4 becomes 8.
     */
    public static final RegistryObject<MobEffect> LICHS_BLESSING =
            MOB_EFFECTS.register("lichs_blessing",
                    () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x4B0082) {}
                            .m_19472_(Attributes.f_22281_, "5d9ab9c5-5ee8-4db7-8a89-4b585d598b5d", 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL)
            );
}
