// Stand-in for Pehkui's ScaleTypes, written from the mod's calls.
package virtuoel.pehkui.api;

public final class ScaleTypes {
    /**
     * Only two of Pehkui's types.
     */
    public static final ScaleType BASE = new ScaleType();
    public static final ScaleType MOTION = new ScaleType();

    private ScaleTypes() {
    }
}
