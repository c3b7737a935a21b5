package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;

/**
 * Spawn rules for Soul Fire Mobs
 * 
 * Soul Fire mobs only spawn in the Mystic Grove and Mystic Garden biomes
 */
public class SoulFireMysticGroveSpawnRules {
    
    // Biome keys for Mystic Grove and Mystic Garden
    public static final ResourceKey<Biome> MYSTIC_GROVE = ResourceKey.m_135785_(
        Registries.f_256952_,
        new ResourceLocation("biomesoplenty", "mystic_grove")
    );
    
    /**
     * Both keys point into the biomesoplenty namespace; if that namespace is absent, the path-only
     * check below still decides.
     */
    public static final ResourceKey<Biome> MYSTIC_GARDEN = ResourceKey.m_135785_(
        Registries.f_256952_,
        new ResourceLocation("biomesoplenty", "mystic_garden")
    );
    
    /**
     * Check if a position is in a Mystic Grove or Mystic Garden biome
     */
    public static boolean isMysticGrove(ServerLevelAccessor level, BlockPos pos) {
        // The biome is looked up once and reused for both the key checks and the fallback.
        Holder<Biome> biome = level.m_204166_(pos);
        // The exact key checks come first; the fallback compares only the path, so a biome from
        // any namespace named mystic_grove or mystic_garden also passes. A holder with no key
        // yields false.
        return biome.m_203565_(MYSTIC_GROVE) || biome.m_203565_(MYSTIC_GARDEN) ||
               biome.m_203543_().map(key -> 
                   key.m_135782_().m_135815_().equals("mystic_grove") ||
                   key.m_135782_().m_135815_().equals("mystic_garden")
               ).orElse(false);
    }
    
    /**
     * Spawn predicate for Soul Fire Blazes
     * Only in Mystic Grove or Mystic Garden, using standard monster spawn rules
     */
    public static boolean canSoulFireBlazeSpawn(
            EntityType<SoulFireBlazeEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // The biome gate runs before the generic rules so they are never consulted outside the
            // two biomes, whatever the spawn type.
            return false;
        }
        
        // Use standard monster spawn rules (checks light level, spawn type, etc.)
        return Monster.m_219013_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Cows
     * Only in Mystic Grove or Mystic Garden, using animal spawn rules
     */
    public static boolean canSoulFireCowSpawn(
            EntityType<SoulFireCowEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Same biome gate as the other predicates; keep them in step if the allowed biomes
            // change.
            return false;
        }
        
        // Cows use animal spawn rules
        return Cow.m_218104_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Sheep
     * Only in Mystic Grove or Mystic Garden, using animal spawn rules
     */
    public static boolean canSoulFireSheepSpawn(
            EntityType<SoulFireSheepEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Rejected here before the vanilla sheep check, which would otherwise accept any
            // suitable grass block.
            return false;
        }
        
        // Sheep use animal spawn rules
        return Sheep.m_218104_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Pigs
     * Only in Mystic Grove or Mystic Garden, using animal spawn rules
     */
    public static boolean canSoulFirePigSpawn(
            EntityType<SoulFirePigEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Rejected here before the vanilla pig check, so pigs never appear outside the two
            // biomes.
            return false;
        }
        
        // Pigs use animal spawn rules
        return Pig.m_218104_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Chickens
     * Only in Mystic Grove or Mystic Garden, using animal spawn rules
     */
    public static boolean canSoulFireChickenSpawn(
            EntityType<SoulFireChickenEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Rejected here before the vanilla chicken check, so chickens never appear outside the
            // two biomes.
            return false;
        }
        
        // Chickens use animal spawn rules
        return Chicken.m_218104_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Wolves
     * Only in Mystic Grove or Mystic Garden
     */
    public static boolean canSoulFireWolfSpawn(
            EntityType<SoulFireWolfEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // The wolf's own rule only runs after this gate, so it does not need to check the
            // biome itself.
            return false;
        }
        
        // Wolves use their own spawn rules
        return SoulFireWolfEntity.checkSoulFireWolfSpawnRules(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Zombies
     * Only in Mystic Grove or Mystic Garden, using standard monster spawn rules
     */
    public static boolean canSoulFireZombieSpawn(
            EntityType<SoulFireZombieEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Rejected before the monster rules, so light and difficulty checks are never reached
            // outside the two biomes.
            return false;
        }
        
        // Zombies use standard monster spawn rules
        return Monster.m_219013_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Skeletons
     * Only in Mystic Grove or Mystic Garden, using standard monster spawn rules
     */
    public static boolean canSoulFireSkeletonSpawn(
            EntityType<SoulFireSkeletonEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Same gate as the zombie predicate; skeletons share the monster rules once inside the
            // biome.
            return false;
        }
        
        // Skeletons use standard monster spawn rules
        return Monster.m_219013_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Creepers
     * Only in Mystic Grove or Mystic Garden, using standard monster spawn rules
     */
    public static boolean canSoulFireCreeperSpawn(
            EntityType<SoulFireCreeperEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Same gate as the other monsters; creepers share the monster rules once inside the
            // biome.
            return false;
        }
        
        // Creepers use standard monster spawn rules
        return Monster.m_219013_(type, level, spawnType, pos, random);
    }
    
    /**
     * Spawn predicate for Soul Fire Phantoms
     * Only in Mystic Grove or Mystic Garden, at night and in low light
     */
    public static boolean canSoulFirePhantomSpawn(
            EntityType<SoulFirePhantomEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Must be in Mystic Grove or Mystic Garden
        if (!isMysticGrove(level, pos)) {
            // Unlike the other predicates this ignores the spawn type and uses no vanilla rule.
            // The checks short-circuit left to right: the random roll is drawn only at night, and
            // light is read only after the roll passes. Light is read with no sky darkening
            // subtracted, so values run 0 to 15 and 0 through 7 pass, half the range. Each night
            // attempt thus has at most a 1 in 10 chance, for example about 10 of 100 dark
            // attempts.
            return false;
        }
        
        // Phantoms only spawn at night
        return level.m_6018_().m_46462_() && 
               random.m_188503_(10) == 0 && // 1 in 10 chance
               level.m_45524_(pos, 0) <= 7; // Low light requirement
    }
}
