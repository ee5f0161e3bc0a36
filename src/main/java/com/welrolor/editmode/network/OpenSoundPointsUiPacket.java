/*
 * Opens the sound point editor on the client: with an empty payload, encode writes nothing, decode
 * makes a fresh instance, and handle sets a new SoundPointsScreen as the current screen.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.SoundPointsScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: opens the sound point editor (/editmode sound points ui) with no parent screen. */
public class OpenSoundPointsUiPacket {
    public OpenSoundPointsUiPacket() {}

    public static void encode(OpenSoundPointsUiPacket m, FriendlyByteBuf b) {}

    public static OpenSoundPointsUiPacket decode(FriendlyByteBuf b) { return new OpenSoundPointsUiPacket(); }

    public static void handle(OpenSoundPointsUiPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        // Null is passed as the parent screen; enqueueWork runs this on the main thread, and
        // DistExecutor only on the client side.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> Minecraft.m_91087_().m_91152_(new SoundPointsScreen(null))));
        ctx.setPacketHandled(true);
    }
}
