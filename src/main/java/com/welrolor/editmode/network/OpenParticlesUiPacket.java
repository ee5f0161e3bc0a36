/*
 * Opens the particle editor on the client: the packet has no payload, so encode writes nothing and
 * decode just builds a new instance, and handle sets a new ParticlesScreen as the current screen.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ParticlesScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: opens the particle editor (/editmode particle ui); the screen requests its list itself. */
public class OpenParticlesUiPacket {
    public OpenParticlesUiPacket() {}

    public static void encode(OpenParticlesUiPacket m, FriendlyByteBuf b) {}

    public static OpenParticlesUiPacket decode(FriendlyByteBuf b) { return new OpenParticlesUiPacket(); }

    public static void handle(OpenParticlesUiPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        // enqueueWork moves the screen change off the network thread onto the main thread, and
        // DistExecutor keeps the client screen class off a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> Minecraft.m_91087_().m_91152_(new ParticlesScreen())));
        ctx.setPacketHandled(true);
    }
}
