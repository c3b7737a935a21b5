// Stand-in for Minecraft's Climate, written from the mod's calls.
package net.minecraft.world.level.biome;

public class Climate {
    // quantizeCoord: climate values are kept as longs scaled by 10000
    public static long m_186779_(float value) {
        return (long) (value * 10000.0F);
    }

    // parameters(...)
    public static ParameterPoint m_186788_(Parameter temperature, Parameter humidity, Parameter continentalness,
                                           Parameter erosion, Parameter depth, Parameter weirdness, float offset) {
        return new ParameterPoint(temperature, humidity, continentalness, erosion, depth, weirdness, m_186779_(offset));
    }

    public record Parameter(long min, long max) {

        // span
        public static Parameter m_186820_(float min, float max) {
            // Reversed bounds pass unchecked here; the game's span throws IllegalArgumentException
            // when min exceeds max.
            return new Parameter(m_186779_(min), m_186779_(max));
        }
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
                                 Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
    }
}
