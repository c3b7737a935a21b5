// Stand-in for Minecraft's TreeConfiguration, written for the mod's shadow_tree data (what TreeFeature reads of it).
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

// Read from the config's JSON: the trunk and foliage states of simple state providers, the straight
// trunk placer's heights and the blob foliage placer's radius, offset and height.
public class TreeConfiguration implements FeatureConfiguration {
    public static final Codec<TreeConfiguration> CODEC = new Codec<>() {
        @SuppressWarnings("unchecked")
        @Override
        public TreeConfiguration decode(Object input) {
            return new TreeConfiguration((Map<String, Object>) input);
        }

        @Override
        public Object encode(TreeConfiguration value) {
            return value.json;
        }
    };

    private final Map<String, Object> json;
    public final BlockState trunk;
    public final BlockState foliage;
    public final int baseHeight;
    public final int heightRandA;
    public final int heightRandB;
    public final int foliageRadius;
    public final int foliageOffset;
    public final int foliageHeight;

    @SuppressWarnings("unchecked")
    public TreeConfiguration(Map<String, Object> json) {
        this.json = json;
        // Ignores each provider's type and reads only its state, unlike Minecraft, which decodes
        // the provider by its type.
        this.trunk = StructureTemplateManager.blockState((Map<String, Object>) ((Map<String, Object>) json.get("trunk_provider")).get("state"));
        this.foliage = StructureTemplateManager.blockState((Map<String, Object>) ((Map<String, Object>) json.get("foliage_provider")).get("state"));
        Map<String, Object> trunkPlacer = (Map<String, Object>) json.get("trunk_placer");
        this.baseHeight = Codec.INT.decode(trunkPlacer.get("base_height"));
        this.heightRandA = Codec.INT.decode(trunkPlacer.get("height_rand_a"));
        this.heightRandB = Codec.INT.decode(trunkPlacer.get("height_rand_b"));
        Map<String, Object> foliagePlacer = (Map<String, Object>) json.get("foliage_placer");
        // Read as plain ints, while Minecraft reads radius and offset as int providers, which may
        // be ranges.
        this.foliageRadius = Codec.INT.decode(foliagePlacer.get("radius"));
        this.foliageOffset = Codec.INT.decode(foliagePlacer.get("offset"));
        this.foliageHeight = Codec.INT.decode(foliagePlacer.get("height"));
    }
}
