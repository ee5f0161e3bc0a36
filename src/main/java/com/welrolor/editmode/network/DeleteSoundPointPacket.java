/*
 * Carries a sound point id from a client. For a sender that passes m_20310_(2), the server removes
 * that point, saves the point list and broadcasts the points through ServerSoundManager.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerSoundManager;
import com.welrolor.editmode.sound.SoundPointManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DeleteSoundPointPacket {
    private final String id;

    public DeleteSoundPointPacket(String id) { this.id = id; }

    public static void encode(DeleteSoundPointPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.id);
    }

    public static DeleteSoundPointPacket decode(FriendlyByteBuf buf) {
        return new DeleteSoundPointPacket(buf.m_130277_());
    }

    public static void handle(DeleteSoundPointPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        var ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            var player = ctx.getSender();
            if (player != null && player.m_20310_(2)) {
                // The referenced sound itself is left untouched; only the point entry goes.
                SoundPointManager.remove(pkt.id);
                SoundPointManager.save();
                // The broadcast follows the save, so clients receive the list just written.
                ServerSoundManager.broadcastPoints();
            }
        });
        ctx.setPacketHandled(true);
    }
}
