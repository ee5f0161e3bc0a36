/*
 * Sends two HUD visibility flags, named vanilla and custom, from server to client, where they are
 * written into HudVisibilityState.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.HudVisibilityState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncHudVisibilityPacket {
    public final boolean vanilla;
    public final boolean custom;

    public SyncHudVisibilityPacket(boolean vanilla, boolean custom) {
        this.vanilla = vanilla;
        this.custom  = custom;
    }

    public static void encode(SyncHudVisibilityPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.vanilla);
        buf.writeBoolean(msg.custom);
    }

    public static SyncHudVisibilityPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first boolean read goes to vanilla and
        // the second to custom, matching encode.
        return new SyncHudVisibilityPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(SyncHudVisibilityPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Client only; both setters run in the same queued task, so the two flags change together.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            HudVisibilityState.setVanilla(msg.vanilla);
            HudVisibilityState.setCustom(msg.custom);
        }));
        ctx.setPacketHandled(true);
    }
}
