/*
 * Describes one sound: its file, volume and pitch, category, looping, fade times, positional
 * range, falloff and occlusion settings. Gson reads and writes it under the snake_case names given
 * in the annotations. sanitize fills empty strings and clamps numbers into range, and copy
 * produces a detached duplicate. equals and hashCode rest on id alone.
 */
package com.welrolor.editmode.sound;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SoundData {

    @SerializedName("id")
    public String id = "";

    @SerializedName("file")
    public String fileName = "";

    @SerializedName("muffled")
    public boolean hasMuffled = false;

    @SerializedName("volume")
    public float volume = 1.0f;

    @SerializedName("pitch")
    public float pitch = 1.0f;

    @SerializedName("category")
    public String category = "master";

    @SerializedName("loop")
    public boolean loop = false;

    @SerializedName("fade_in_ms")
    public int fadeInMs = 0;

    @SerializedName("fade_out_ms")
    public int fadeOutMs = 0;

    @SerializedName("positional")
    public boolean positional = true;

    @SerializedName("range")
    public int range = 32;

    @SerializedName("falloff")
    public String falloff = "linear";

    @SerializedName("occlusion")
    public boolean occlusion = false;

    @SerializedName("occlusion_method")
    public String occlusionMethod = "volume_pitch";

    public SoundData() {}

    /**
     * Derives the file name from the id, so new SoundData("rain") points at "rain.ogg".
     */
    public SoundData(String id) {
        this.id = id;
        this.fileName = id + ".ogg";
    }

    public SoundData copy() {
        SoundData c = new SoundData();
        c.id = this.id;
        c.fileName = this.fileName;
        c.hasMuffled = this.hasMuffled;
        c.volume = this.volume;
        c.pitch = this.pitch;
        c.category = this.category;
        c.loop = this.loop;
        c.fadeInMs = this.fadeInMs;
        c.fadeOutMs = this.fadeOutMs;
        c.positional = this.positional;
        c.range = this.range;
        c.falloff = this.falloff;
        c.occlusion = this.occlusion;
        c.occlusionMethod = this.occlusionMethod;
        return c;
    }

    public String getRuntimeKey() {
        // For example, id "rain" gives "editmode_sound:rain".
        return "editmode_sound:" + id;
    }

    public String getMuffledId() {
        return id + "_muffled";
    }

    public void sanitize() {
        // id is repaired first so the fileName fallback on the next line uses the fixed id: an
        // empty id and file become "unnamed" and "unnamed.ogg".
        if (id == null || id.isEmpty()) id = "unnamed";
        if (fileName == null || fileName.isEmpty()) fileName = id + ".ogg";
        if (category == null || category.isEmpty()) category = "master";
        if (falloff == null || falloff.isEmpty()) falloff = "linear";
        if (occlusionMethod == null || occlusionMethod.isEmpty()) occlusionMethod = "volume_pitch";
        // Volume is kept within 0 to 2 and pitch within 0.5 to 2. For example, a pitch of 0.2
        // becomes 0.5.
        volume = clamp(volume, 0f, 2f);
        pitch = clamp(pitch, 0.5f, 2f);
        // An int argument selects the long overload of clamp, so the value stays integral. The
        // result lies within 1 to 128, so the cast back to int loses nothing; for example, 500
        // becomes 128.
        range = (int) clamp(range, 1, 128);
        // Negative fade times become 0. SoundAutoPlayTracker treats a fade-out of 0 as a request
        // for its 300 ms default.
        fadeInMs = Math.max(0, fadeInMs);
        fadeOutMs = Math.max(0, fadeOutMs);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static long clamp(long v, long min, long max) {
        return Math.max(min, Math.min(max, v));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only id is compared, so two entries with the same id but different settings count as
        // equal in sets and as map keys.
        if (!(o instanceof SoundData that)) return false;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "SoundData{" + id + ", vol=" + volume + ", pitch=" + pitch +
               ", cat=" + category + ", range=" + range + ", loop=" + loop + "}";
    }
}
