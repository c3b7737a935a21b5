// Stand-in for TerraBlender's ParameterUtils, written from the mod's calls.
package terrablender.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.biome.Climate;

// Named climate bands, and a builder that turns chosen bands into climate points.
public final class ParameterUtils {
    private ParameterUtils() {
    }

    // A band of one climate parameter, from min to max.
    public interface Band {
        float min();

        float max();
    }

    public enum Temperature implements Band {
        ICY(-1.0F, -0.45F), COOL(-0.45F, -0.15F), NEUTRAL(-0.15F, 0.2F), WARM(0.2F, 0.55F), HOT(0.55F, 1.0F);

        private final float min;
        private final float max;

        Temperature(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public float min() {
            return min;
        }

        public float max() {
            return max;
        }
    }

    public enum Humidity implements Band {
        ARID(-1.0F, -0.35F), DRY(-0.35F, -0.1F), NEUTRAL(-0.1F, 0.1F), WET(0.1F, 0.3F), HUMID(0.3F, 1.0F);

        private final float min;
        private final float max;

        Humidity(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public float min() {
            return min;
        }

        public float max() {
            return max;
        }
    }

    public enum Continentalness implements Band {
        DEEP_OCEAN(-1.05F, -0.455F), OCEAN(-0.455F, -0.19F), COAST(-0.19F, -0.11F),
        NEAR_INLAND(-0.11F, 0.03F), MID_INLAND(0.03F, 0.3F), FAR_INLAND(0.3F, 1.0F);

        private final float min;
        private final float max;

        Continentalness(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public float min() {
            return min;
        }

        public float max() {
            return max;
        }
    }

    public enum Erosion implements Band {
        EROSION_0(-1.0F, -0.78F), EROSION_1(-0.78F, -0.375F), EROSION_2(-0.375F, -0.2225F),
        EROSION_3(-0.2225F, 0.05F), EROSION_4(0.05F, 0.45F), EROSION_5(0.45F, 0.55F), EROSION_6(0.55F, 1.0F);

        private final float min;
        private final float max;

        Erosion(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public float min() {
            return min;
        }

        public float max() {
            return max;
        }
    }

    public enum Depth implements Band {
        SURFACE(0.0F, 0.0F), UNDERGROUND(0.2F, 0.9F), FLOOR(1.0F, 1.0F);

        private final float min;
        private final float max;

        Depth(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public float min() {
            return min;
        }

        public float max() {
            return max;
        }
    }

    public enum Weirdness implements Band {
        MID_SLICE_NORMAL_ASCENDING(-1.0F, -0.9333F), PEAK_VARIANT(0.4F, 0.5666F);

        private final float min;
        private final float max;

        Weirdness(float min, float max) {
            this.min = min;
            this.max = max;
        }

        public float min() {
            return min;
        }

        public float max() {
            return max;
        }
    }

    private static final Band FULL = new Band() {
        public float min() {
            return -1.0F;
        }

        public float max() {
            return 1.0F;
        }
    };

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
            temperature.addAll(List.of(values));
            return this;
        }

        public ParameterPointListBuilder humidity(Humidity... values) {
            humidity.addAll(List.of(values));
            return this;
        }

        public ParameterPointListBuilder continentalness(Continentalness... values) {
            continentalness.addAll(List.of(values));
            return this;
        }

        public ParameterPointListBuilder erosion(Erosion... values) {
            erosion.addAll(List.of(values));
            return this;
        }

        public ParameterPointListBuilder depth(Depth... values) {
            depth.addAll(List.of(values));
            return this;
        }

        public ParameterPointListBuilder weirdness(Weirdness... values) {
            weirdness.addAll(List.of(values));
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
