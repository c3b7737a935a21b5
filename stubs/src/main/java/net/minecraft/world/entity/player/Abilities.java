// Stand-in for Minecraft's Abilities, written from the mod's calls.
package net.minecraft.world.entity.player;

public class Abilities {
    // invulnerable, flying, mayfly, instabuild, mayBuild
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_35938_ = true;
    private float flyingSpeed = 0.05F;

    // setFlyingSpeed
    public void m_35943_(float speed) {
        flyingSpeed = speed;
    }
}
