// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.food;

/** A player's hunger: food level 0..20 and saturation. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** getFoodLevel() / setFoodLevel(int) */
    public int m_38702_() { return foodLevel; }
    public void m_38705_(int v) { foodLevel = Math.max(0, Math.min(20, v)); }
    /** getSaturationLevel() / setSaturation(float) */
    public float m_38722_() { return saturationLevel; }
    public void m_38717_(float v) { saturationLevel = v; }
}
