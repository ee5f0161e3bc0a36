package com.welrolor.editmode.client;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * CustomSoundInstance — тикаемый звук с fade-in / fade-out и динамическими
 * громкостью и pitch.
 *
 * Громкость плавно растёт от 0 до targetVolume за fadeInTicks, затем держится
 * на targetVolume; после requestStop() плавно спадает до 0 за fadeOutTicks,
 * после чего звук помечается остановленным.
 */
public class CustomSoundInstance
        extends AbstractSoundInstance
        implements TickableSoundInstance {

    /** Уникальный runtime-ключ звука. */
    private final String runtimeKey;

    /** Целевые громкость и pitch, применяются в m_7788_(). */
    private float   targetVolume;
    private float   targetPitch;
    private final int fadeInTicks;
    private final int fadeOutTicks;

    /** Сколько тиков прошло с момента создания. */
    private int     age     = 0;
    /** Сколько тиков идёт fade-out (-1 — остановка не запрошена). */
    private int     stopAge = -1;
    /** Флаг остановки, возвращается из m_7801_(). */
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * @param runtimeKey уникальный ключ звука.
     * @param source      категория SoundSource.
     * @param x/y/z       позиция.
     * @param volume      целевая громкость.
     * @param pitch       целевой pitch.
     * @param loop        зацикливать ли звук.
     * @param fadeInMs    длительность fade-in в мс.
     * @param fadeOutMs   длительность fade-out в мс.
     */
    public CustomSoundInstance(String runtimeKey,
                               SoundSource source,
                               double x, double y, double z,
                               float volume, float pitch,
                               boolean loop, int fadeInMs, int fadeOutMs) {
        super(
            new ResourceLocation("editmode_sound", runtimeKey),
            source,
            SoundInstance.m_235150_()
        );
        this.runtimeKey  = runtimeKey;
        this.targetVolume = volume;
        this.targetPitch  = pitch;
        // Milliseconds become 50 ms steps, rounded down: 1000 ms gives 20, and 30 ms gives 0,
        // which means no fade. Negative values clamp to 0.
        this.fadeInTicks  = Math.max(0, fadeInMs / 50);
        this.fadeOutTicks = Math.max(0, fadeOutMs / 50);

        // Without a fade-in, f_119573_ starts straight at the target volume.
        this.f_119573_ = (fadeInTicks > 0) ? 0f : volume; // при fade-in стартует с 0
        this.f_119574_ = pitch;

        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
        this.f_119578_   = loop;
        this.f_119582_  = false;
        this.f_119580_ = Attenuation.NONE; // без затухания по расстоянию
    }

    // ─── TickableSoundInstance ───────────────────────────────────────────────

    @Override
    public void m_7788_() {
        age++;

        // Fade-in covers ages 1..fadeInTicks. With 20 ticks, age 5 gives 0.25 × targetVolume.
        if (fadeInTicks > 0 && age <= fadeInTicks) {
            // fade-in: 0..targetVolume за fadeInTicks тиков
            float fadeRatio = (float) age / (float) fadeInTicks;
            f_119573_ = targetVolume * fadeRatio;
        } else if (stopAge < 0) {
            // обычный режим — целевая громкость
            f_119573_ = targetVolume;
        }

        // fade-out после requestStop(); по окончании stopped=true
        if (stopAge >= 0) {
            // Counting starts at 1 on the first call after requestStop. With 10 ticks the ratio is
            // 0.9, and the sound stops at stopAge 10.
            stopAge++;
            // With a zero-tick fade-out the sound goes silent and stops on the next call.
            if (fadeOutTicks <= 0) {
                f_119573_ = 0f;
                stopped.set(true);
                return;
            }
            // линейный fade-out: 1 → 0
            float fadeRatio = 1.0f - (float) stopAge / (float) fadeOutTicks;
            // Overrides any fade-in value, so a stop during fade-in fades from the full target
            // volume.
            f_119573_ = targetVolume * Math.max(0f, fadeRatio);
            if (stopAge >= fadeOutTicks) {
                f_119573_ = 0f;
                stopped.set(true);
            }
        }

        // Pitch has no fade; a new target takes effect on the next call.
        f_119574_ = targetPitch;
    }

    @Override public boolean m_7801_() { return stopped.get(); }
    @Override public boolean m_7775_() { return f_119578_; }

    // ─── управление ────────────────────────────────────────────────────────────

    /** Установить целевую громкость; применяется в следующем m_7788_(). */
    public void setTargetVolume(float v) { this.targetVolume = v; }
    public void setTargetPitch (float p) { this.targetPitch  = p; }

    public float getTargetVolume() { return targetVolume; }
    public float getTargetPitch () { return targetPitch;  }

    /**
     * Запросить остановку с fade-out. При fadeMs <= 0 звук останавливается сразу,
     * иначе stopped=true выставится после fadeOutTicks.
     * Повторные вызовы игнорируются.
     */
    public void requestStop(int fadeMs) {
        if (stopAge >= 0) return;       // остановка уже запрошена
        // The fade length is the fadeOutTicks from the constructor. fadeMs only decides between an
        // immediate stop and a fade.
        stopAge = 0;
        if (fadeMs <= 0) {
            f_119573_ = 0f;             // немедленная остановка
            stopped.set(true);
        }
    }

    /**
     * Немедленная остановка без fade-out.
     */
    public void forceStop() {
        // Does not set stopAge, so a later requestStop still runs but changes nothing that
        // matters, since stopped is already true.
        f_119573_ = 0f;
        stopped.set(true);
    }

    public String getRuntimeKey() { return runtimeKey; }
}
