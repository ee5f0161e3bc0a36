/*
 * Opens the sound editor on the client: the packet carries no data, so encode writes nothing,
 * decode returns a new instance, and handle sets a new SoundsScreen as the current screen.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.SoundsScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: opens the sound editor (/editmode sound ui); the screen requests its list itself. */
public class OpenSoundUiPacket {
    public OpenSoundUiPacket() {}

    public static void encode(OpenSoundUiPacket m, FriendlyByteBuf b) {}

    public static OpenSoundUiPacket decode(FriendlyByteBuf b) { return new OpenSoundUiPacket(); }

    public static void handle(OpenSoundUiPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        // Run on the main thread through enqueueWork, and only on the client side, so a dedicated
        // server never loads the screen class.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> Minecraft.m_91087_().m_91152_(new SoundsScreen())));
        ctx.setPacketHandled(true);
    }
}
