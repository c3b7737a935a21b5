// Stand-in for Minecraft's FoodProperties, written from the mod's calls.
package net.minecraft.world.food;

public class FoodProperties {
    private final boolean fastFood;

    FoodProperties(Builder b) {
        // Only this flag survives, and no builder call sets it, so m_38748_ is always false;
        // Minecraft's keeps nutrition and the other values.
        this.fastFood = b.fastFood;
    }

    // isFastFood
    public boolean m_38748_() {
        return fastFood;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean meat;
        private boolean canAlwaysEat;
        private boolean fastFood;

        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        public Builder m_38757_() {
            meat = true;
            return this;
        }

        public Builder m_38765_() {
            canAlwaysEat = true;
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(this);
        }
    }
}
