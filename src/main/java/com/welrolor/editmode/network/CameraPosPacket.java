/*
 * Carries one camera pose from server to client: encode writes x, y, z as doubles and then yaw,
 * pitch, fov as floats, decode reads them back in that order, and handle passes them to
 * CameraOverlay.receivePos on the client's main thread.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.CameraOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: one camera pose of a playing path, for the overlay to interpolate. */
public class CameraPosPacket {
    public final double x, y, z;
    public final float yaw, pitch, fov;

    public CameraPosPacket(double x, double y, double z, float yaw, float pitch, float fov) {
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw; this.pitch = pitch; this.fov = fov;
    }

    public static void encode(CameraPosPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.yaw);
        buf.writeFloat(msg.pitch);
        buf.writeFloat(msg.fov);
    }

    /**
     * Reads must match encode's order and types exactly: the body is 3 × 8 + 3 × 4 = 36 bytes, and
     * a shift would misread every later field.
     */
    public static CameraPosPacket decode(FriendlyByteBuf buf) {
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float yaw = buf.readFloat();
        float pitch = buf.readFloat();
        float fov = buf.readFloat();
        return new CameraPosPacket(x, y, z, yaw, pitch, fov);
    }

    public static void handle(CameraPosPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // DistExecutor runs this only on the client side, so a dedicated server never touches
        // CameraOverlay.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> CameraOverlay.receivePos(msg.x, msg.y, msg.z, msg.yaw, msg.pitch, msg.fov)));
        ctx.setPacketHandled(true);
    }
}
