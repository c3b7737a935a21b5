// Stand-in for Minecraft's MobEffect, written from the mod's calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        // The category is dropped; Minecraft's MobEffect keeps it and returns it from getCategory.
        this.color = color;
    }

    // getDescriptionId
    public String m_19481_() {
        if (descriptionId == null) {
            var key = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.m_7981_(this);
            if (key == null) {
                // This id is not cached; Minecraft's id helper gives effect.unregistered_sadface
                // for an unregistered effect.
                return "effect.unregistered";
            }
            descriptionId = "effect." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }

    // addAttributeModifier; a null id gets one made from the effect's colour and the attribute
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        UUID id = uuid != null ? UUID.fromString(uuid)
                : UUID.nameUUIDFromBytes(("effect " + color + " " + attribute.m_22087_()).getBytes());
        modifiers.put(attribute, new AttributeModifier(id, "effect", amount, operation));
        return this;
    }

    // isDurationEffectTick: whether applyEffectTick runs on this tick
    public boolean m_6584_(int duration, int amplifier) {
        int interval;
        if (this == MobEffects.f_19605_) {
            interval = 50 >> amplifier;
        } else if (this == MobEffects.f_19614_) {
            interval = 25 >> amplifier;
        } else if (this == MobEffects.f_19615_) {
            interval = 40 >> amplifier;
        } else {
            return this == MobEffects.f_19612_;
        }
        return interval <= 0 || duration % interval == 0;
    }

    // applyEffectTick: the plain vanilla ticking effects
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) {
                entity.m_5634_(1.0F);
            }
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) {
                entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
            }
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        } else if (this == MobEffects.f_19612_ && entity instanceof net.minecraft.world.entity.player.Player player) {
            player.m_36399_(0.005F * (amplifier + 1));
        }
    }

    // addAttributeModifiers
    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(e.getKey());
            if (instance != null) {
                AttributeModifier base = e.getValue();
                instance.m_22120_(base.m_22209_());
                instance.m_22125_(new AttributeModifier(base.m_22209_(), m_19481_() + " " + amplifier,
                        base.m_22218_() * (amplifier + 1), base.m_22217_()));
            }
        }
    }

    // removeAttributeModifiers
    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entrySet()) {
            AttributeInstance instance = map.m_22146_(e.getKey());
            if (instance != null) {
                instance.m_22120_(e.getValue().m_22209_());
            }
        }
    }
}
