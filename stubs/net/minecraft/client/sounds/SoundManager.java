// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Plays nothing: records every play and stop (location and volume), and ticks the tickable sounds it plays. As in
 * the game, a sound whose event is not registered, or whose file has no loaded buffer, is not played (recorded as
 * "unknown"); the game's own (minecraft:) sounds count as registered.
 */
public class SoundManager {
    /** One recorded request. */
    public record Played(String action, net.minecraft.resources.ResourceLocation location, float volume) { }

    /** reflective: "soundEngine" */
    private final SoundEngine soundEngine = new SoundEngine();
    /** reflective: "registry" */
    private final Map<net.minecraft.resources.ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final List<Played> log = new ArrayList<>();
    private final List<TickableSoundInstance> tickables = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    /** play(SoundInstance) */
    public void m_120367_(SoundInstance sound) {
        if (!standinKnows(sound.m_7904_())) {
            log.add(new Played("unknown", sound.m_7904_(), sound.m_7769_()));
            return;
        }
        log.add(new Played("play", sound.m_7904_(), sound.m_7769_()));
        playing.add(sound);
        if (sound instanceof TickableSoundInstance t) tickables.add(t);
    }
    /** Stand-in: the plays and stops recorded so far. */
    public List<Played> standinLog() { return log; }
    /** Stand-in: the sounds playing now. */
    public List<SoundInstance> standinPlaying() { return playing; }
    /** Stand-in: whether a sound event is registered under that location, with a loaded buffer for each of its files. */
    public boolean standinKnows(net.minecraft.resources.ResourceLocation location) {
        if ("minecraft".equals(location.m_135827_())) return true;
        WeighedSoundEvents event = registry.get(location);
        return event != null && !event.standinSounds().isEmpty()
                && event.standinSounds().stream().allMatch(s -> soundEngine.soundBuffers.cache.containsKey(s.standinPath()));
    }
    /** Stand-in: one tick of the tickable sounds; a stopped one ends (recorded as "end"). */
    public void standinTick() {
        for (TickableSoundInstance t : List.copyOf(tickables)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) {
                tickables.remove(t);
                playing.remove(t);
                log.add(new Played("end", t.m_7904_(), t.m_7769_()));
            }
        }
    }
}
