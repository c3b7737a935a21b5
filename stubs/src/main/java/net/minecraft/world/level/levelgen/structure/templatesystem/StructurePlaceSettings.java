// Stand-in for Minecraft's StructurePlaceSettings, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    private boolean ignoreEntities;

    // setIgnoreEntities
    public StructurePlaceSettings m_74392_(boolean ignore) {
        this.ignoreEntities = ignore;
        return this;
    }
}
