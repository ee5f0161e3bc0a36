/*
 * Carries a sound id and a flag choosing whether its file is deleted too. On the server, for a
 * sender that passes m_20310_(2), it removes the sound, drops the sound points tied to it, saves
 * the points and broadcasts both the sounds and the points. Unlike the other packets, the managers
 * here take no server argument.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerSoundManager;
import com.welrolor.editmode.sound.SoundManager;
import com.welrolor.editmode.sound.SoundPointManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DeleteSoundPacket {
    private final String id;
    private final boolean deleteFile;

    public DeleteSoundPacket(String id, boolean deleteFile) {
        this.id = id;
        this.deleteFile = deleteFile;
    }

    public static void encode(DeleteSoundPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.id);
        buf.writeBoolean(pkt.deleteFile);
    }

    public static DeleteSoundPacket decode(FriendlyByteBuf buf) {
        return new DeleteSoundPacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(DeleteSoundPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        var ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            var player = ctx.getSender();
            if (player != null && player.m_20310_(2)) {
                // With deleteFile true the whole removal is left to deleteFileAndData. Otherwise
                // only the entry is removed from SoundManager and the sound list is saved.
                if (pkt.deleteFile) SoundManager.deleteFileAndData(pkt.id);
                else {
                    SoundManager.remove(pkt.id);
                    SoundManager.save();
                }
                // ❗ Удаляем точки, если удалили звук
                SoundPointManager.removeBySound(pkt.id);
                SoundPointManager.save();
                // Both lists are sent because removing a sound can also shrink the point list.
                ServerSoundManager.broadcastSounds();
                ServerSoundManager.broadcastPoints();
            }
        });
        ctx.setPacketHandled(true);
    }
}
