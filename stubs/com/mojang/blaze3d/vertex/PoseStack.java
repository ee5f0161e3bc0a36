// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms (kept, used by nothing since nothing is drawn). */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();
    public PoseStack() { stack.add(new Pose(new Matrix4f(), new Matrix3f())); }
    /** pushPose() */
    public void m_85836_() { Pose p = stack.getLast(); stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }
    /** popPose() */
    public void m_85849_() { if (stack.size() > 1) stack.removeLast(); }
    /** translate(double,double,double) */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    /** translate(float,float,float) */
    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }
    /** scale(float,float,float) */
    public void m_85841_(float x, float y, float z) { stack.getLast().pose.scale(x, y, z); }
    /** mulPose(Quaternionf) */
    public void m_252781_(Quaternionf q) { stack.getLast().pose.rotate(q); stack.getLast().normal.rotate(q); }
    /** last() */
    public PoseStack.Pose m_85850_() { return stack.getLast(); }
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        /** pose() */
        public Matrix4f m_252922_() { return pose; }
        /** normal() */
        public Matrix3f m_252943_() { return normal; }
    }
}
