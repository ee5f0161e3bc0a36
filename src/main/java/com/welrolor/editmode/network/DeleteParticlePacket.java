/*
 * Carries a particle effect id from a client. On the server it first stops any running instances
 * of that effect and then removes its definition. The saved list is broadcast only when a
 * definition was actually removed, and the sender is told how many running effects were stopped.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.particle.ParticleManager;
import com.welrolor.editmode.particle.ParticleRuntimeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteParticlePacket {

    public final String id;

    public DeleteParticlePacket(String id) {
        this.id = id;
    }

    public static void encode(DeleteParticlePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.id);
    }

    public static DeleteParticlePacket decode(FriendlyByteBuf buf) {
        return new DeleteParticlePacket(buf.m_130277_());
    }

    public static void handle(DeleteParticlePacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null || !p.m_20310_(2)) return;

            // остановить активные эффекты (на сервере)
            int stopped = ParticleRuntimeManager.stopByEffectId(msg.id);

            // удалить из менеджера и разослать обновлённый список
            if (ParticleManager.remove(msg.id)) {
                // Save and broadcast run only when remove reports a removal, so an unknown id
                // causes no disk write or network traffic.
                ParticleManager.save(p.f_8924_);
                NetworkHandler.broadcastParticles(p.f_8924_);
            }

            // The message goes only to the sender; with a count of 0 nothing is sent.
            if (stopped > 0) {
                p.m_5661_(
                        Component.m_237113_("§7[Edit-Mode] Остановлено активных: " + stopped),
                        true
                );
            }
        });
        ctx.setPacketHandled(true);
    }
}
