package com.welrolor.editmode.sound;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// блокировка звука стенами
public class SoundOcclusion {

    // Множители при отсутствии muffled-файла.
    public static final float VOLUME_MULT = 0.45f;
    /**
     * Example: with no usable muffled file, a blocked sound at volume 1.0 and pitch 1.0 plays at
     * 0.45 and 0.8.
     */
    public static final float PITCH_MULT  = 0.80f;

    // Проверяет, есть ли блок между слушателем и источником. Возвращает true, если путь «перекрыт»
    public static boolean isBlocked(ServerPlayer listener, double sx, double sy, double sz) {
        // A missing listener counts as unblocked.
        if (listener == null) return false;
        try {
            Vec3 from = listener.m_146892_(); // положение глаз слушателя
            Vec3 to   = new Vec3(sx, sy, sz);
            BlockHitResult hit = listener.m_9236_().m_45547_(new ClipContext(
                    from, to,
                    ClipContext.Block.COLLIDER, // только блоки с коллизией
                    ClipContext.Fluid.NONE,     // Жидкость не считаем
                    listener
            ));
            // Any block hit along the segment counts, including a solid block at the source
            // position itself.
            return hit.m_6662_() != HitResult.Type.MISS; // Если не MISS значит перегородка есть
        } catch (Exception e) {
            // Any failure is treated as unblocked, so the sound plays without muffling.
            return false;
        }
    }

    // Применяет muffled-эффект к громкости
    public static float occludeVolume(float base, boolean muffledAvailable, String method) {
        // The base value is kept only when the method is "muffled_file" and the file exists. Any
        // other method, including null, uses the multipliers.
        if ("muffled_file".equals(method) && muffledAvailable) return base; // файл уже отглушён
        return base * VOLUME_MULT;
    }

    // Применяет muffled-эффект к питчу
    public static float occludePitch(float base, boolean muffledAvailable, String method) {
        if ("muffled_file".equals(method) && muffledAvailable) return base;
        return base * PITCH_MULT;
    }

    // Возвращает ID звука, который клиент должен воспроизвести. Без блокировки — обычный, при блокировке — глушёный, если он есть
    public static String chooseId(SoundData data, boolean blocked) {
        if (!blocked) return data.id;
        // This uses the same condition as occludeVolume and occludePitch, so the muffled id is
        // sent only with unscaled volume and pitch. data must not be null.
        if ("muffled_file".equals(data.occlusionMethod) && data.hasMuffled) {
            return data.getMuffledId();
        }
        return data.id;
    }

    // громкость и питч с учётом occlusion (стены)
    public static float[] applyFull(SoundData data, ServerPlayer listener, double sx, double sy, double sz,
                                    float baseVolume, float basePitch) {
        // No raycast is done when occlusion is off for the sound.
        if (!data.occlusion) return new float[] {baseVolume, basePitch};
        boolean blocked = isBlocked(listener, sx, sy, sz);
        if (!blocked) return new float[] {baseVolume, basePitch};
        boolean muffled = data.hasMuffled;
        float v = occludeVolume(baseVolume, muffled, data.occlusionMethod);
        float p = occludePitch(basePitch,  muffled, data.occlusionMethod);
        return new float[] {v, p};
    }
}
