/*
 * Draws a parsed geometry model by walking its bone tree from the roots. Each bone applies its
 * pivot, rest rotation and any animation override to the pose stack, emits its cubes, then
 * recurses into its children so they inherit its transforms. Every cube becomes six four-vertex
 * quads whose texture coordinates come from per-face UVs or a box layout, divided by the model's
 * texture size. All vertices go into one consumer obtained for the given texture, and a static
 * timestamp limits the diagnostic log to about once per second.
 */
package com.welrolor.editmode.client.model;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.model.geo.GeometryBone;
import com.welrolor.editmode.model.geo.GeometryCube;
import com.welrolor.editmode.model.geo.GeometryModel;
import com.welrolor.editmode.model.geo.GeometryUV;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 解析好的 GeometryModel 客户端渲染器。
 * 使用实体 RenderType + 手动 vertex 输出。
 * 每个 cube 生成 6 个面（每面 4 个顶点）。
 */
public class NpcModelRenderer {

    /**
     * For example, a 16-pixel edge becomes 1 unit and an 8-pixel edge 0.5.
     */
    private static final float UNIT = 1f / 16f; // Bedrock 像素 → Minecraft 单位

    /** 渲染整个模型。 */
    public static void render(GeometryModel model, ResourceLocation texture,
                              PoseStack pose, MultiBufferSource buffers,
                              int packedLight, int packedOverlay) {
        // With null overrides, every bone is drawn at its rest pose.
        render(model, texture, pose, buffers, packedLight, packedOverlay, null);
    }

    /**
     * Shared by every render call; it holds the time of the last log line, so logging happens at
     * most about once per 1000 ms.
     */
    private static long lastLog = 0L;

    /** 渲染整个模型，支持关键帧动画变换覆盖。 */
    public static void render(GeometryModel model, ResourceLocation texture,
                              PoseStack pose, MultiBufferSource buffers,
                              int packedLight, int packedOverlay,
                              Map<String, AnimationController.Transform> overrides) {
        // A null model draws nothing and logs nothing.
        if (model == null) return;
        long now = System.currentTimeMillis();
        if (now - lastLog > 1000) {
            lastLog = now;
            EditMode.LOGGER.info("[Render] bones={}, overrides={}",
                    model.roots.size(),
                    overrides == null ? "null" : overrides.keySet());
        }
        // One consumer is fetched for the texture and shared by every bone and cube of this model.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(texture));
        for (GeometryBone root : model.roots) {
            renderBone(root, pose, vc, packedLight, packedOverlay, model, overrides);
        }
    }

    private static void renderBone(GeometryBone bone, PoseStack pose, VertexConsumer vc,
                                   int light, int overlay, GeometryModel model,
                                   Map<String, AnimationController.Transform> overrides) {
        pose.m_85836_();
        float[] pivot = bone.pivot.clone();
        // Cloned because the override adds into it; adding straight into bone.rotation would pile
        // up across frames.
        float[] rot = bone.rotation.clone();
        float[] pos = {0, 0, 0};
        float[] scl = {1, 1, 1};
        // Override rotation adds to the rest rotation (rest 10 plus override 5 gives 15), while
        // position and scale replace their defaults of zero and one.
        if (overrides != null && overrides.containsKey(bone.name)) {
            AnimationController.Transform tr = overrides.get(bone.name);
            rot[0] += tr.rot[0];
            rot[1] += tr.rot[1];
            rot[2] += tr.rot[2];
            pos[0] = tr.pos[0];
            pos[1] = tr.pos[1];
            pos[2] = tr.pos[2];
            // Takes the override's own array rather than a copy; here it is only read.
            scl = tr.scale;
        }
        // 平移（position 帧）
        if (pos[0] != 0 || pos[1] != 0 || pos[2] != 0) {
            // Position is in pixels like the geometry, so a value of 16 moves one unit.
            pose.m_252880_(pos[0] * UNIT, pos[1] * UNIT, pos[2] * UNIT);
        }
        // 旋转中心
        pose.m_252880_(pivot[0] * UNIT, pivot[1] * UNIT, pivot[2] * UNIT);
        // 旋转
        if (rot[0] != 0 || rot[1] != 0 || rot[2] != 0) {
            // Rotation goes X, then Y, then Z, with X and Y negated and Z used as given; it sits
            // between the pivot offset and its reversal so the bone turns about its pivot rather
            // than the model origin.
            pose.m_252781_(Axis.f_252529_.m_252977_(-rot[0]));
            pose.m_252781_(Axis.f_252436_.m_252977_(-rot[1]));
            pose.m_252781_(Axis.f_252403_.m_252977_(rot[2]));
        }
        // 回退枢轴中心
        pose.m_252880_(-pivot[0] * UNIT, -pivot[1] * UNIT, -pivot[2] * UNIT);
        // 缩放
        if (scl[0] != 1 || scl[1] != 1 || scl[2] != 1) {
            // Applied after the pivot is undone, so scaling is centred on the origin of the
            // current frame, not on the pivot.
            pose.m_85841_(scl[0], scl[1], scl[2]);
        }

        for (GeometryCube cube : bone.cubes) {
            renderCube(cube, pose, vc, light, overlay, model);
        }
        for (GeometryBone child : bone.children) {
            renderBone(child, pose, vc, light, overlay, model, overrides);
        }
        pose.m_85849_();
    }

    private static void renderCube(GeometryCube cube, PoseStack pose, VertexConsumer vc,
                                   int light, int overlay, GeometryModel model) {
        // Corners are in units, taken from origin and size; origin (-4,0,-2) with size (8,12,4)
        // gives x -0.25..0.25, y 0..0.75 and z -0.125..0.125.
        float x1 = cube.origin[0] * UNIT;
        float y1 = cube.origin[1] * UNIT;
        float z1 = cube.origin[2] * UNIT;
        float x2 = (cube.origin[0] + cube.size[0]) * UNIT;
        float y2 = (cube.origin[1] + cube.size[1]) * UNIT;
        float z2 = (cube.origin[2] + cube.size[2]) * UNIT;

        // Both matrices are read once per cube from the current pose and reused for all 24
        // vertices.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();

        // 纹理尺寸（像素）用于 UV 归一化
        float texW = model.textureWidth;
        float texH = model.textureHeight;

        // DOWN (-Y)
        uvFace(vc, matrix, normal, light, overlay, cube, x1, y1, z1, x1, y1, z2, x2, y1, z2, x2, y1, z1,
                0, -1, 0, texW, texH, "down");
        // UP (+Y)
        uvFace(vc, matrix, normal, light, overlay, cube, x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2,
                0, 1, 0, texW, texH, "up");
        // NORTH (-Z)
        uvFace(vc, matrix, normal, light, overlay, cube, x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1,
                0, 0, -1, texW, texH, "north");
        // SOUTH (+Z)
        uvFace(vc, matrix, normal, light, overlay, cube, x2, y1, z2, x1, y1, z2, x1, y2, z2, x2, y2, z2,
                0, 0, 1, texW, texH, "south");
        // WEST (-X)
        uvFace(vc, matrix, normal, light, overlay, cube, x1, y1, z2, x1, y1, z1, x1, y2, z1, x1, y2, z2,
                -1, 0, 0, texW, texH, "west");
        // EAST (+X)
        uvFace(vc, matrix, normal, light, overlay, cube, x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1,
                1, 0, 0, texW, texH, "east");
    }

    /** 输出一个面的 4 个顶点，含 UV。 */
    private static void uvFace(VertexConsumer vc, Matrix4f m, Matrix3f n, int light, int overlay,
                                GeometryCube cube,
                                float ax, float ay, float az,
                                float bx, float by, float bz,
                                float cx, float cy, float cz,
                                float dx, float dy, float dz,
                                float nx, float ny, float nz,
                                float texW, float texH, String face) {
        // 面 UV（已归一化），四个顶点依次使用 (u0,v0), (u1,v0), (u1,v1), (u0,v1)
        float[] uvs = computeUV(cube, face, texW, texH);
        // The order of corners passed in by renderCube sets the orientation, so swapping two
        // corners would mirror or turn the texture on that face.
        vertex(vc, m, n, ax, ay, az, uvs[0], uvs[1], nx, ny, nz, light, overlay);
        vertex(vc, m, n, bx, by, bz, uvs[2], uvs[3], nx, ny, nz, light, overlay);
        vertex(vc, m, n, cx, cy, cz, uvs[4], uvs[5], nx, ny, nz, light, overlay);
        vertex(vc, m, n, dx, dy, dz, uvs[6], uvs[7], nx, ny, nz, light, overlay);
    }

    /**
     * Per-face UVs take priority over box UV; with neither, all eight values are zero and the
     * whole face samples the texture's point (0,0).
     */
    private static float[] computeUV(GeometryCube cube, String face, float texW, float texH) {
        GeometryUV uv = cube.uv;
        float u0, v0, u1, v1;
        if (uv.faces.containsKey(face)) {
            GeometryUV.FaceUV f = uv.faces.get(face);
            u0 = f.uv[0];
            v0 = f.uv[1];
            // Per-face UV gives a start and a size in pixels, and the far corner is their sum, so
            // uv (8,4) with size (4,6) spans u 8..12 and v 4..10.
            u1 = u0 + f.uvSize[0];
            v1 = v0 + f.uvSize[1];
        } else if (uv.simple != null) {
            // 盒式 UV：按面从起点 (su, sv) 推算像素区域
            float su = uv.simple[0], sv = uv.simple[1];
            // The box layout uses the cube's width, height and depth in pixels to place each face
            // around the start point.
            float w = cube.size[0], h = cube.size[1], d = cube.size[2];
            switch (face) {
                // Box UV example: start (0,0) and size w8 h12 d4 give east u 0..4, north u 4..12,
                // west u 12..16, south u 16..24, all v 4..16; up u 4..12 and down u 12..20, v 0..4.
                case "north" -> { u0 = su + d; v0 = sv + d; u1 = u0 + w; v1 = v0 + h; }
                case "south" -> { u0 = su + d + w + d; v0 = sv + d; u1 = u0 + w; v1 = v0 + h; }
                case "east"  -> { u0 = su; v0 = sv + d; u1 = u0 + d; v1 = v0 + h; }
                case "west"  -> { u0 = su + d + w; v0 = sv + d; u1 = u0 + d; v1 = v0 + h; }
                case "up"    -> { u0 = su + d; v0 = sv; u1 = u0 + w; v1 = v0 + d; }
                case "down"  -> { u0 = su + d + w; v0 = sv; u1 = u0 + w; v1 = v0 + d; }
                default -> { u0 = su; v0 = sv; u1 = su + w; v1 = sv + h; }
            }
        } else {
            return new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        // Side faces list their bottom vertices first, so they take the bottom texture row.
        if (face.equals("north") || face.equals("south") || face.equals("east") || face.equals("west")) {
            // For north with v 4..16, v0 becomes 16 and v1 becomes 4, so the bottom vertices
            // sample the bottom of the region; the values are then divided by the texture size, so
            // u 4 on a 64-wide texture becomes 0.0625.
            float t = v0; v0 = v1; v1 = t;
        }
        // 归一化到 0~1
        return new float[]{
                u0 / texW, v0 / texH,
                u1 / texW, v0 / texH,
                u1 / texW, v1 / texH,
                u0 / texW, v1 / texH
        };
    }

    // 写入一个顶点：位置、颜色、UV、overlay、光照、法线
    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                                float x, float y, float z, float u, float v,
                                float nx, float ny, float nz, int light, int overlay) {
        // Colour is fixed at opaque white, so the texture appears without tint.
        vc.m_252986_(m, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(n, nx, ny, nz)
                .m_5752_();
    }
}
