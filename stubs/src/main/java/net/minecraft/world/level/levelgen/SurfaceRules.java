// Stand-in for Minecraft's SurfaceRules, written from the mod's calls.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

// Surface rules as plain data that can be tried against a column position.
public class SurfaceRules {
    public static final ConditionSource f_189375_ = ctx -> ctx.depth() == 0;
    public static final ConditionSource f_189376_ = ctx -> ctx.depth() <= 3;
    public static final ConditionSource f_202169_ = ctx -> ctx.depth() <= 9;

    // ifTrue
    public static RuleSource m_189394_(ConditionSource condition, RuleSource rule) {
        return ctx -> condition.test(ctx) ? rule.tryApply(ctx) : null;
    }

    // isBiome
    @SafeVarargs
    public static ConditionSource m_189416_(ResourceKey<Biome>... biomes) {
        List<ResourceKey<Biome>> list = List.of(biomes);
        return ctx -> list.contains(ctx.biome());
    }

    // sequence: the first rule that gives a block
    public static RuleSource m_198272_(RuleSource... rules) {
        return ctx -> {
            for (RuleSource rule : rules) {
                BlockState state = rule.tryApply(ctx);
                if (state != null) return state;
            }
            return null;
        };
    }

    // state
    public static RuleSource m_189390_(BlockState state) {
        return ctx -> state;
    }

    // The column position a rule is asked about: its biome and depth below the surface (0 = top).
    public record Context(ResourceKey<Biome> biome, int depth) {
    }

    @FunctionalInterface
    public interface ConditionSource {
        boolean test(Context context);
    }

    @FunctionalInterface
    public interface RuleSource {
        // The block for the position, or null when no rule matches.
        BlockState tryApply(Context context);
    }
}
