// Stand-in for the host (Minecraft render system): not the real class.
package com.mojang.blaze3d.vertex;

/** Receives vertices; the stand-in's consumer drops them. */
public interface VertexConsumer {
    /** A consumer that drops everything. */
    VertexConsumer NONE = new VertexConsumer() {
        public VertexConsumer m_252986_(org.joml.Matrix4f m, float x, float y, float z) { return this; }
        public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
        public VertexConsumer m_7421_(float u, float v) { return this; }
        public VertexConsumer m_86008_(int overlay) { return this; }
        public VertexConsumer m_85969_(int light) { return this; }
        public VertexConsumer m_252939_(org.joml.Matrix3f m, float x, float y, float z) { return this; }
        public void m_5752_() { }
    };
    /** vertex(Matrix4f,x,y,z) */
    VertexConsumer m_252986_(org.joml.Matrix4f m, float x, float y, float z);
    /** color(int r,g,b,a) */
    VertexConsumer m_6122_(int r, int g, int b, int a);
    /** color(float r,g,b,a) */
    VertexConsumer m_85950_(float r, float g, float b, float a);
    /** uv(u,v) */
    VertexConsumer m_7421_(float u, float v);
    /** overlayCoords(int) */
    VertexConsumer m_86008_(int overlay);
    /** uv2(int) light */
    VertexConsumer m_85969_(int light);
    /** normal(Matrix3f,x,y,z) */
    VertexConsumer m_252939_(org.joml.Matrix3f m, float x, float y, float z);
    /** endVertex() */
    void m_5752_();
}
