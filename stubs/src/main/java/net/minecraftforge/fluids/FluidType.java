// Stand-in for Forge's FluidType, written from the mod's calls.
package net.minecraftforge.fluids;

import java.util.function.Consumer;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

// The physical properties a fluid shares between its source and flowing forms.
public class FluidType {
    /**
     * Ignores the properties; Forge's FluidType takes light level, density, viscosity and
     * temperature from them.
     */
    public FluidType(Properties properties) {
    }

    // The client asks each fluid type once for its textures and tint through this hook.
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    public static final class Properties {
        private int lightLevel = 0;
        private int density = 1000;
        private int viscosity = 1000;
        private int temperature = 300;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }
    }
}
