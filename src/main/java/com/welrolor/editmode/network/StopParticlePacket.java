/*
 * Asks the server to stop one running particle effect by id, or all of them when the id is
 * negative, and reports the result to the sender as a status message.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.particle.ParticleRuntimeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Клиент просит остановить runtime(ы) частиц. runtimeId < 0 = стоп всех. */
public class StopParticlePacket {
    public final long runtimeId;

    public StopParticlePacket(long runtimeId) { this.runtimeId = runtimeId; }

    public static void encode(StopParticlePacket msg, FriendlyByteBuf buf) {
        buf.m_130103_(msg.runtimeId);
    }
    public static StopParticlePacket decode(FriendlyByteBuf buf) {
        return new StopParticlePacket(buf.m_130258_());
    }
    public static void handle(StopParticlePacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        var ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            var player = ctx.getSender();
            if (player == null) return;
            // Any negative id means stop all, not just -1; for example, -5 stops everything, while
            // 0 or above is looked up as a single runtime.
            if (msg.runtimeId < 0) {
                ParticleRuntimeManager.stopAll();
                player.m_5661_(Component.m_237113_("§7[Edit-Mode] Остановлены все частицы"), true);
            } else {
                // stop reports whether a runtime with this id was found, which picks the grey
                // success text or the red not-found text.
                boolean ok = ParticleRuntimeManager.stop(msg.runtimeId);
                player.m_5661_(Component.m_237113_(ok
                        ? "§7[Edit-Mode] Runtime #" + msg.runtimeId + " остановлен"
                        : "§c[Edit-Mode] Runtime #" + msg.runtimeId + " не найден"), true);
            }
        });
        ctx.setPacketHandled(true);
    }
}
