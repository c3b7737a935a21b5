// Stand-in for Pehkui's ScaleTypes, written from the mod's calls.
package virtuoel.pehkui.api;

public final class ScaleTypes {
    public static final ScaleType BASE = new ScaleType("base");
    public static final ScaleType WIDTH = new ScaleType("width");
    public static final ScaleType HEIGHT = new ScaleType("height");
    public static final ScaleType MOTION = new ScaleType("motion");

    private ScaleTypes() {
    }
}
