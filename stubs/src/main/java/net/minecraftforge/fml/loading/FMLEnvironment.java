// Stand-in for Forge's FMLEnvironment: which side this process runs, set by the host at boot.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Final in Forge.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
