/*
 * Sent by a client to ask the server for a sound file by id, with a flag that chooses the muffled
 * variant. The two values are encoded in order. On receipt they are handed to
 * ServerSoundManager.sendSoundFileTo, together with the sending player, from the server's work
 * queue.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerSoundManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client requests server send the actual sound file (muffled or normal) of the given id.
 */
public class RequestSoundFilePacket {
    private final String id;
    private final boolean muffled;

    public RequestSoundFilePacket(String id, boolean muffled) {
        this.id = id;
        this.muffled = muffled;
    }

    public static void encode(RequestSoundFilePacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.id);
        buf.writeBoolean(pkt.muffled);
    }

    public static RequestSoundFilePacket decode(FriendlyByteBuf buf) {
        return new RequestSoundFilePacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(RequestSoundFilePacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // getSender is null when the packet did not come from a player connection, and then
            // there is no one to send the file to.
            if (player == null) return;
            ServerSoundManager.sendSoundFileTo(player, pkt.id, pkt.muffled);
        });
        ctx.setPacketHandled(true);
    }
}
