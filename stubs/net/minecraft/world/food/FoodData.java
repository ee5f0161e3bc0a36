// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.food;

/** A player's hunger: food level 0..20 and saturation. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** getFoodLevel() / setFoodLevel(int) */
    public int m_38702_() { return foodLevel; }
    /** getSaturationLevel() / setSaturation(float) */
    public float m_38722_() { return saturationLevel; }
}
