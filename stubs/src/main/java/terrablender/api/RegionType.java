// Stand-in for TerraBlender's RegionType, written from the mod's calls.
package terrablender.api;

/**
 * TerraBlender also has NETHER.
 */
public enum RegionType {
    OVERWORLD
}
