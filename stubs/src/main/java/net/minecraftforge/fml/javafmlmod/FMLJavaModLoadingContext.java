// Stand-in for Forge's FMLJavaModLoadingContext, written from the mod's calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    private IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        // Shared here; Forge's follows the active mod.
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** The host gives each boot a fresh mod bus before it constructs the mod. */
    public void setModEventBus(IEventBus bus) {
        modEventBus = bus;
    }
}
