// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.systems;

import java.util.*;
import java.util.function.*;

/** GL state; calls do nothing in the stand-in */
public class RenderSystem  {
    public static void enableBlend() {  }
    public static void disableBlend() {  }
    public static void defaultBlendFunc() {  }
    public static void enableDepthTest() {  }
    public static void disableDepthTest() {  }
    public static void enableCull() {  }
    public static void disableCull() {  }
    public static void depthMask(boolean p0) {  }
    public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> p0) {  }
    public static void setShaderTexture(int p0, net.minecraft.resources.ResourceLocation p1) {  }
}
