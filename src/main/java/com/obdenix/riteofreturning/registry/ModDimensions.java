/*
 * Holds one constant ResourceKey, built from the registry key f_256858_ and the location
 * riteofreturning:death_realm, so other code can refer to that level by key.
 */
package com.obdenix.riteofreturning.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ModDimensions {
    public static final ResourceKey<Level> DEATH_REALM = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("riteofreturning", "death_realm")
    );
}
