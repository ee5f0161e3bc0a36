/*
 * Tells the client which NPC route selection to hold, by passing one id string to
 * ClientRouteSelection.set on the client side only.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.model.ClientRouteSelection;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class RouteSelectionPacket {
    private final String npcId;

    /**
     * A null id is turned into an empty string, so encode always has a value to write and the
     * receiver gets "" instead of null.
     */
    public RouteSelectionPacket(String npcId) { this.npcId = npcId == null ? "" : npcId; }

    public static void encode(RouteSelectionPacket p, FriendlyByteBuf b) { b.m_130070_(p.npcId); }
    public static RouteSelectionPacket decode(FriendlyByteBuf b) { return new RouteSelectionPacket(b.m_130277_()); }

    public static void handle(RouteSelectionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> ClientRouteSelection.set(p.npcId)));
        ctx.get().setPacketHandled(true);
    }
}
