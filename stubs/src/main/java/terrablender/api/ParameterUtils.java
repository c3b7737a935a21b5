// Stand-in for TerraBlender's ParameterUtils, written from the mod's calls.
package terrablender.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.world.level.biome.Climate;

// Named climate bands, and a builder that turns chosen bands into climate points.
public final class ParameterUtils {
    private ParameterUtils() {
    }

    // A band of one climate parameter, from min to max.
    record Band(float min, float max) {
    }

    public enum Temperature {
        /**
         * These enums define only the bands the mod uses. TerraBlender's enums have more, for
         * Temperature among them WARM, HOT and a FULL_RANGE constant.
         */
        COOL(-0.45F, -0.15F), NEUTRAL(-0.15F, 0.2F);

        final Band band;

        Temperature(float min, float max) {
            band = new Band(min, max);
        }
    }

    public enum Humidity {
        WET(0.1F, 0.3F);

        final Band band;

        Humidity(float min, float max) {
            band = new Band(min, max);
        }
    }

    public enum Continentalness {
        NEAR_INLAND(-0.11F, 0.03F), FAR_INLAND(0.3F, 1.0F);

        final Band band;

        Continentalness(float min, float max) {
            band = new Band(min, max);
        }
    }

    public enum Erosion {
        EROSION_0(-1.0F, -0.78F), EROSION_6(0.55F, 1.0F);

        final Band band;

        Erosion(float min, float max) {
            band = new Band(min, max);
        }
    }

    public enum Depth {
        SURFACE(0.0F, 0.0F);

        final Band band;

        Depth(float min, float max) {
            band = new Band(min, max);
        }
    }

    public enum Weirdness {
        MID_SLICE_NORMAL_ASCENDING(-1.0F, -0.9333F), PEAK_VARIANT(0.4F, 0.5666F);

        final Band band;

        Weirdness(float min, float max) {
            band = new Band(min, max);
        }
    }

    private static final Band FULL = new Band(-1.0F, 1.0F);

    // Each setter takes one or more bands; build() yields one point per combination.
    public static class ParameterPointListBuilder {
        private final List<Band> temperature = new ArrayList<>();
        private final List<Band> humidity = new ArrayList<>();
        private final List<Band> continentalness = new ArrayList<>();
        private final List<Band> erosion = new ArrayList<>();
        private final List<Band> depth = new ArrayList<>();
        private final List<Band> weirdness = new ArrayList<>();
        private float offset;

        public ParameterPointListBuilder temperature(Temperature... values) {
            Arrays.stream(values).forEach(v -> temperature.add(v.band));
            return this;
        }

        public ParameterPointListBuilder humidity(Humidity... values) {
            Arrays.stream(values).forEach(v -> humidity.add(v.band));
            return this;
        }

        public ParameterPointListBuilder continentalness(Continentalness... values) {
            Arrays.stream(values).forEach(v -> continentalness.add(v.band));
            return this;
        }

        public ParameterPointListBuilder erosion(Erosion... values) {
            Arrays.stream(values).forEach(v -> erosion.add(v.band));
            return this;
        }

        public ParameterPointListBuilder depth(Depth... values) {
            Arrays.stream(values).forEach(v -> depth.add(v.band));
            return this;
        }

        public ParameterPointListBuilder weirdness(Weirdness... values) {
            Arrays.stream(values).forEach(v -> weirdness.add(v.band));
            return this;
        }

        public ParameterPointListBuilder offset(float offset) {
            this.offset = offset;
            return this;
        }

        // A dimension left unset spans the whole range.
        public List<Climate.ParameterPoint> build() {
            List<Climate.ParameterPoint> points = new ArrayList<>();
            for (Band t : orFull(temperature)) {
                for (Band h : orFull(humidity)) {
                    for (Band c : orFull(continentalness)) {
                        for (Band e : orFull(erosion)) {
                            for (Band d : orFull(depth)) {
                                for (Band w : orFull(weirdness)) {
                                    points.add(Climate.m_186788_(span(t), span(h), span(c), span(e), span(d), span(w), offset));
                                }
                            }
                        }
                    }
                }
            }
            return points;
        }

        private static List<Band> orFull(List<Band> bands) {
            return bands.isEmpty() ? List.of(FULL) : bands;
        }

        private static Climate.Parameter span(Band band) {
            return Climate.Parameter.m_186820_(band.min(), band.max());
        }
    }
}
