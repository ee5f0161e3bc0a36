// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
