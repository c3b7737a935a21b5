// Stand-in for Forge's RegisterEvent, written from the mod's calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.IModBusEvent;

// Posted on the mod bus once per registry; listeners put their entries into that registry.
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    // Host plumbing: posts one event per registry, in Forge's order, then for any other registry that a
    // deferred register or the game made.
    public static void postAll(IEventBus modBus) {
        // Only these registries and those a DeferredRegister targets get an event here; Forge
        // posts one for every registry.
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(ForgeRegistries.Keys.FLUID_TYPES,
                Registries.BLOCK, Registries.FLUID, Registries.ITEM, Registries.MOB_EFFECT, Registries.SOUND_EVENT,
                Registries.ENCHANTMENT, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.PARTICLE_TYPE,
                Registries.MENU, Registries.RECIPE_SERIALIZER, Registries.ATTRIBUTE, Registries.FEATURE,
                Registries.PLACEMENT_MODIFIER_TYPE, Registries.CREATIVE_MODE_TAB));
        Set<ResourceLocation> done = new LinkedHashSet<>();
        for (ResourceKey<? extends Registry<?>> key : order) {
            done.add(key.m_135782_());
            modBus.post(new RegisterEvent(key));
        }
        for (ResourceKey<? extends Registry<?>> key : DeferredRegister.targetKeys()) {
            if (done.add(key.m_135782_())) {
                modBus.post(new RegisterEvent(key));
            }
        }
    }
}
