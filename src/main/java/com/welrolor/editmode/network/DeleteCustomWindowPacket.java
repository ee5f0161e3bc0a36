/*
 * Carries one window id from a client to the server, where the handler deletes that window for
 * everyone. Encode writes the id and decode reads it back into the constructor. On the server
 * thread the sender must exist and pass the m_20310_(2) check. Then the window is removed from
 * WindowManager, the result is saved with sp.f_8924_, and WindowNet.syncAll pushes the new state
 * out.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.window.WindowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteCustomWindowPacket {
    public int pageCount = 1;
    private final String windowId;
    public DeleteCustomWindowPacket(String windowId){ this.windowId = windowId; }

    public static void encode(DeleteCustomWindowPacket p, FriendlyByteBuf buf){ buf.m_130070_(p.windowId); }
    public static DeleteCustomWindowPacket decode(FriendlyByteBuf buf){ return new DeleteCustomWindowPacket(buf.m_130277_()); }
    public static void handle(DeleteCustomWindowPacket p, Supplier<NetworkEvent.Context> ctxSup){
        NetworkEvent.Context ctx = ctxSup.get();
        // The lambda runs later on the main thread, while setPacketHandled below is called at
        // once, before it runs.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender(); if(sp==null) return;
            if(!sp.m_20310_(2)) return;
            // Remove, then save, then sync, so both the saved data and the broadcast already lack
            // the window.
            WindowManager.remove(p.windowId);
            WindowManager.save(sp.f_8924_);
            WindowNet.syncAll(sp.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
