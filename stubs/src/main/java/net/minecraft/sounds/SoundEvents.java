// Stand-in for Minecraft's SoundEvents, written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Distinct vanilla sound events; the stand-in keys each by its field name. Playing is a no-op.
public final class SoundEvents {
    public static final SoundEvent f_11705_ = register("sound_11705");
    public static final SoundEvent f_11736_ = register("sound_11736");
    public static final SoundEvent f_11738_ = register("sound_11738");
    public static final SoundEvent f_11739_ = register("sound_11739");
    public static final SoundEvent f_11745_ = register("sound_11745");
    public static final SoundEvent f_11777_ = register("sound_11777");
    public static final SoundEvent f_11807_ = register("sound_11807");
    public static final SoundEvent f_11849_ = register("sound_11849");
    public static final SoundEvent f_11852_ = register("sound_11852");
    public static final SoundEvent f_11860_ = register("sound_11860");
    public static final SoundEvent f_11913_ = register("sound_11913");
    public static final SoundEvent f_11923_ = register("sound_11923");
    public static final SoundEvent f_11937_ = register("sound_11937");
    public static final SoundEvent f_11983_ = register("sound_11983");
    public static final SoundEvent f_12019_ = register("sound_12019");
    public static final SoundEvent f_12090_ = register("sound_12090");
    public static final SoundEvent f_12230_ = register("sound_12230");
    public static final SoundEvent f_12287_ = register("sound_12287");
    public static final SoundEvent f_12389_ = register("sound_12389");
    public static final SoundEvent f_12392_ = register("sound_12392");
    public static final SoundEvent f_12404_ = register("sound_12404");
    public static final SoundEvent f_12500_ = register("sound_12500");
    public static final SoundEvent f_12511_ = register("sound_12511");
    public static final SoundEvent f_12513_ = register("sound_12513");
    public static final SoundEvent f_12514_ = register("sound_12514");
    public static final SoundEvent f_12515_ = register("sound_12515");
    public static final SoundEvent f_12516_ = register("sound_12516");
    public static final SoundEvent f_12520_ = register("sound_12520");
    public static final SoundEvent f_12521_ = register("sound_12521");
    public static final SoundEvent f_12554_ = register("sound_12554");
    public static final SoundEvent f_12556_ = register("sound_12556");
    public static final SoundEvent f_12557_ = register("sound_12557");
    public static final SoundEvent f_12558_ = register("sound_12558");
    public static final SoundEvent f_12563_ = register("sound_12563");
    public static final SoundEvent f_144052_ = register("sound_144052");
    public static final SoundEvent f_144243_ = register("sound_144243");
    public static final SoundEvent f_215738_ = register("sound_215738");
    public static final SoundEvent f_215750_ = register("sound_215750");
    public static final SoundEvent f_215769_ = register("sound_215769");
    public static final SoundEvent f_215771_ = register("sound_215771");
    public static final SoundEvent f_215776_ = register("sound_215776");

    private SoundEvents() {
    }

    private static SoundEvent register(String id) {
        // The game's sound ids are dotted names, so these ids match none of the game's own sound
        // names.
        ResourceLocation location = new ResourceLocation("minecraft", id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, location, SoundEvent.m_262824_(location));
    }
}
