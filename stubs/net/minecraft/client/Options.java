// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Game options: only those the mod reads. */
public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** keySwapOffhand (F) */
    public KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", InputConstants.Type.KEYSYM, 70, "key.categories.inventory");
}
