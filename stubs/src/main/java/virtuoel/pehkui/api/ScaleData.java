// Stand-in for Pehkui's ScaleData, written from the mod's calls.
package virtuoel.pehkui.api;

// One scale type's values for one entity: the current scale and the scale it moves towards.
public class ScaleData {
    private float scale = 1.0F;
    private float targetScale = 1.0F;
    private boolean persistent;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getTargetScale() {
        return targetScale;
    }

    /**
     * Just stored; Pehkui eases scale there.
     */
    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    public void setPersistence(boolean persistent) {
        this.persistent = persistent;
    }
}
