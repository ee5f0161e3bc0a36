// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client;

/** The render camera: a position. */
public class Camera {
    private net.minecraft.world.phys.Vec3 position;
    public Camera(net.minecraft.world.phys.Vec3 position) { this.position = position; }
    /** getPosition() */
    public net.minecraft.world.phys.Vec3 m_90583_() { return position; }
}
