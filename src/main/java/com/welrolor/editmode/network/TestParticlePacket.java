/*
 * Handles a client request to spawn a test particle effect on the server, and answers each outcome
 * with a message to the player. The effect arrives as a JSON string capped at 65536. handle, on
 * the main thread, drops the request when there is no sender, no effect, or m_20310_(2) is false.
 * It then accepts only the VANILLA source whose id resolves in the particle type registry to a
 * SimpleParticleType. An accepted effect goes to ParticleRuntimeManager.spawnTest, and the id it
 * returns is reported together with the duration.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.particle.ParticleEffect;
import com.welrolor.editmode.particle.ParticleRuntimeManager;
import com.welrolor.editmode.particle.ParticleTextureSource;
import com.google.gson.Gson;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Спавн тестовой частицы через пакет. Сервер возвращает feedback. */
public class TestParticlePacket {

    private static final Gson GSON = new Gson();

    public final ParticleEffect effect;

    public TestParticlePacket(ParticleEffect effect) { this.effect = effect; }

    public static void encode(TestParticlePacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(GSON.toJson(msg.effect), 65536);
    }

    public static TestParticlePacket decode(FriendlyByteBuf buf) {
        return new TestParticlePacket(GSON.fromJson(buf.m_130136_(65536), ParticleEffect.class));
    }

    public static void handle(TestParticlePacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // These three cases end silently, with no message to the player.
            if (p == null || msg.effect == null) return;
            if (!p.m_20310_(2)) return;

            // Пока поддерживаем только VANILLA-источник (SimpleParticleType).
            if (msg.effect.source != ParticleTextureSource.VANILLA) {
                p.m_5661_(Component.m_237113_(
                        "§e[Edit-Mode] Custom PNG — в следующем шаге"), true);
                return;
            }

            ResourceLocation id = ResourceLocation.m_135820_(msg.effect.vanillaId);
            // When m_135820_ returns null for vanillaId, the player gets an invalid-ID message and
            // nothing is looked up.
            if (id == null) {
                p.m_5661_(Component.m_237113_("§c[Edit-Mode] Некорректный ID частицы"), true);
                return;
            }
            Optional<ParticleType<?>> opt = BuiltInRegistries.f_257034_.m_6612_(id);
            // An id missing from the registry and an id that names a non-simple type both get the
            // same rejection, which includes the raw vanillaId.
            if (opt.isEmpty() || !(opt.get() instanceof SimpleParticleType)) {
                p.m_5661_(Component.m_237113_(
                        "§e[Edit-Mode] Частица '" + msg.effect.vanillaId + "' не поддерживается (только простые SimpleParticleType)"), true);
                return;
            }

            // Регистрируем runtime-инстанс.
            long runtimeId = ParticleRuntimeManager.spawnTest(
                    msg.effect, p.m_284548_(), p);
            // A duration of 0 is shown as infinite together with the loop flag, so duration 0 with
            // loop true gives "∞ (loop on)", while duration 40 gives "40 ticks".
            String durText = msg.effect.duration == 0
                    ? "∞ (loop " + (msg.effect.loop ? "on" : "off") + ")"
                    : msg.effect.duration + " ticks";
            p.m_5661_(Component.m_237113_(
                    "§a[Edit-Mode] Test #" + runtimeId + " → " + durText), true);
        });
        ctx.setPacketHandled(true);
    }
}
