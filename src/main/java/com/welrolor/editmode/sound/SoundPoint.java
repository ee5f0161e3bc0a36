/*
 * Holds one positional sound emitter as a Gson record: an id, a list of sound ids, a centre point,
 * a dimension key, a hearing shape and playback flags. Callers use isInSameDimension and
 * isInRadius to decide whether a player is within earshot. They edit the sound list through
 * addSound, removeSound and toggleSound. sanitize normalises fields after reading, folds the
 * single legacy sound_id into the list and clamps radius and height. copy gives an instance with
 * its own list, and equals and hashCode depend on the id alone.
 */
package com.welrolor.editmode.sound;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class SoundPoint {

    @SerializedName("id")
    public String id = "";

    @SerializedName("sound_ids")
    public List<String> soundIds = new ArrayList<>();

    @SerializedName("x")
    public double x = 0;

    @SerializedName("y")
    public double y = 0;

    @SerializedName("z")
    public double z = 0;

    @SerializedName("dimension")
    public String dimension = "minecraft:overworld";

    /** "sphere" или "cylinder" */
    @SerializedName("shape")
    public String shape = "sphere";

    /** Радиус в блоках (для sphere — 3D радиус, для cylinder — горизонтальный) */
    @SerializedName("radius")
    public int radius = 32;

    /** Высота цилиндра (только для shape=cylinder). Игрок слышит если |Δy| <= height */
    @SerializedName("height")
    public int height = 32;

    @SerializedName("loop")
    public boolean loop = false;

    @SerializedName("auto_play")
    public boolean autoPlay = false;

    @SerializedName("occlusion")
    public boolean occlusion = false;

    @SerializedName("condition")
    public String condition = "";

    @SerializedName("script")
    public String script = "";

    /**
     * Older single-sound key read from JSON. sanitize moves it into soundIds only when the list is
     * empty, then blanks it, so it is written back empty.
     */
    @SerializedName("sound_id")
    public String soundIdLegacy = "";

    public SoundPoint() {}

    public SoundPoint(String id, String soundId, double x, double y, double z) {
        this.id = id;
        // A null or empty sound id leaves the list empty rather than adding a blank entry.
        if (soundId != null && !soundId.isEmpty()) this.soundIds.add(soundId);
        this.x = x; this.y = y; this.z = z;
    }

    public SoundPoint(String id, List<String> soundIds, double x, double y, double z) {
        this.id = id;
        // Adds the elements to this point's own list, so later edits to the caller's list do not
        // reach it. Repeats and blanks stay until sanitize runs.
        if (soundIds != null) this.soundIds.addAll(soundIds);
        this.x = x; this.y = y; this.z = z;
    }

    public Vec3 pos() { return new Vec3(x, y, z); }

    public double distanceTo(ServerPlayer player) {
        // Ignores shape and height and measures against a fresh Vec3 of the centre. isInRadius
        // uses squared offsets instead.
        return player.m_20182_().m_82554_(pos());
    }

    public boolean isCylinder() {
        // Any text other than exactly "cylinder" counts as a sphere, including "Cylinder".
        return "cylinder".equals(shape);
    }

    /**
     * Проверяет, находится ли игрок в зоне слышимости.
     * Для sphere: 3D сфера с радиусом radius.
     * Для cylinder: горизонтальный радиус radius, вертикальный ±height от центра.
     */
    public boolean isInRadius(ServerPlayer player) {
        // Offsets are the player's values minus the centre. The checks below compare squared sums,
        // so no square root is taken.
        double dx = player.m_20185_() - x;
        double dy = player.m_20186_() - y;
        double dz = player.m_20189_() - z;

        // With radius 32 and height 32, a player 20 blocks away on XZ and 30 above is inside the
        // cylinder (400 <= 1024 and 30 <= 32). The same offsets fail the sphere test (400 + 900 =
        // 1300 > 1024).
        if (isCylinder()) {
            // Горизонтальное расстояние (XZ)
            double hd2 = dx * dx + dz * dz;
            // Цилиндр: радиус по XZ, высота ±height вокруг центра Y
            return hd2 <= (double) radius * radius && Math.abs(dy) <= height;
        }

        // По умолчанию — сфера
        return dx * dx + dy * dy + dz * dz <= (double) radius * radius;
    }

    public boolean isInSameDimension(ServerPlayer player) {
        // Levels that are not ServerLevel never match. The level's key is turned into text and
        // compared exactly with dimension, so the stored value must have that full form, like the
        // default.
        if (player.m_9236_() instanceof ServerLevel sl) {
            return sl.m_46472_().m_135782_().toString().equals(dimension);
        }
        return false;
    }

    public boolean hasSound(String soundId) {
        // A null list, which Gson leaves when the JSON holds an explicit null, counts as not
        // containing the sound.
        return soundIds != null && soundIds.contains(soundId);
    }

    public void addSound(String soundId) {
        // Rebuilds a list that reading may have left null before adding to it.
        if (soundIds == null) soundIds = new ArrayList<>();
        // Null, empty and already present ids are ignored, so repeated calls add at most one
        // entry.
        if (soundId != null && !soundId.isEmpty() && !soundIds.contains(soundId)) {
            soundIds.add(soundId);
        }
    }

    public void removeSound(String soundId) {
        // List.remove(Object) drops only the first match, so a repeat added through a constructor
        // survives one call.
        if (soundIds != null) soundIds.remove(soundId);
    }

    public void toggleSound(String soundId) {
        // Present ids are removed, and absent ones go through addSound's checks, so a null or
        // empty id is never added.
        if (hasSound(soundId)) removeSound(soundId);
        else addSound(soundId);
    }

    public SoundPoint copy() {
        SoundPoint p = new SoundPoint();
        p.id = this.id;
        // A new list, so edits on the copy leave the original alone. A null list becomes empty.
        p.soundIds = new ArrayList<>(this.soundIds != null ? this.soundIds : new ArrayList<>());
        p.x = this.x; p.y = this.y; p.z = this.z;
        p.dimension = this.dimension;
        p.shape = this.shape;
        p.radius = this.radius;
        p.height = this.height;
        p.loop = this.loop;
        p.autoPlay = this.autoPlay;
        p.occlusion = this.occlusion;
        p.condition = this.condition;
        p.script = this.script;
        return p;
    }

    public void sanitize() {
        // Order matters here. The legacy id is merged before blanks and repeats are stripped, and
        // shape gets its default before the equals checks so they never see null.
        if (id == null || id.isEmpty()) id = "point";
        if (soundIds == null) soundIds = new ArrayList<>();
        if (soundIds.isEmpty() && soundIdLegacy != null && !soundIdLegacy.isEmpty()) soundIds.add(soundIdLegacy);
        soundIdLegacy = "";
        soundIds.removeIf(s -> s == null || s.isEmpty());
        // The LinkedHashSet drops repeats but keeps first-seen order, so [a, b, a] becomes [a, b].
        soundIds = new ArrayList<>(new LinkedHashSet<>(soundIds));
        if (dimension == null || dimension.isEmpty()) dimension = "minecraft:overworld";
        if (shape == null || shape.isEmpty()) shape = "sphere";
        // Unknown shapes fall back to sphere, which matches the default in isCylinder.
        if (!shape.equals("sphere") && !shape.equals("cylinder")) shape = "sphere";
        if (condition == null) condition = "";
        if (script == null) script = "";
        // Radius is clamped to 1..128 and height to 1..256. For example, radius 0 becomes 1 and
        // radius 500 becomes 128.
        if (radius < 1) radius = 1;
        if (radius > 128) radius = 128;
        if (height < 1) height = 1;
        if (height > 256) height = 256;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SoundPoint that)) return false;
        // Only id takes part, so two points at different positions with the same id are equal.
        // This matches the manager, which keys points by id.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() { return Objects.hash(id); }

    @Override
    public String toString() { return "SoundPoint{" + id + " -> " + soundIds + "}"; }
}
