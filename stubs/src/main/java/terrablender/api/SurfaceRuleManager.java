// Stand-in for TerraBlender's SurfaceRuleManager, written from the mod's calls.
package terrablender.api;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.levelgen.SurfaceRules;

// Surface rules each mod adds, per category and mod id.
public final class SurfaceRuleManager {
    /**
     * TerraBlender also has NETHER.
     */
    public enum RuleCategory { OVERWORLD }

    private static final Map<RuleCategory, Map<String, SurfaceRules.RuleSource>> RULES = new EnumMap<>(RuleCategory.class);

    private SurfaceRuleManager() {
    }

    public static synchronized void addSurfaceRules(RuleCategory category, String modId, SurfaceRules.RuleSource rules) {
        RULES.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(modId, rules);
    }

    public static synchronized Map<String, SurfaceRules.RuleSource> getSurfaceRules(RuleCategory category) {
        return new LinkedHashMap<>(RULES.getOrDefault(category, Map.of()));
    }
}
