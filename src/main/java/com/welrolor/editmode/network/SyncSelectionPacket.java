/*
 * Server-to-client packet with two optional block positions: each is written as a presence flag
 * and, when set, three ints; decode reads them back in the same order, and the client hands both
 * to ClientSelectionCache.set, nulls included.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientSelectionCache;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: the wand selection corners; either may be null (not set). */
public class SyncSelectionPacket {
    public final BlockPos pos1;
    public final BlockPos pos2;

    public SyncSelectionPacket(BlockPos pos1, BlockPos pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public static void encode(SyncSelectionPacket msg, FriendlyByteBuf buf) {
        // pos1 must be written before pos2, because decode reads them in that order and nothing in
        // the stream tells them apart.
        writePos(buf, msg.pos1);
        writePos(buf, msg.pos2);
    }

    public static SyncSelectionPacket decode(FriendlyByteBuf buf) {
        BlockPos p1 = readPos(buf);
        BlockPos p2 = readPos(buf);
        return new SyncSelectionPacket(p1, p2);
    }

    // A presence flag, then x, y, z when present.
    private static void writePos(FriendlyByteBuf buf, BlockPos pos) {
        buf.writeBoolean(pos != null);
        if (pos == null) return;
        buf.writeInt(pos.m_123341_());
        buf.writeInt(pos.m_123342_());
        buf.writeInt(pos.m_123343_());
    }

    /**
     * Mirrors writePos: a false flag returns null without reading any ints, so the next read is
     * the following flag; for example, pos1 null and pos2 holding 1, 64, -3 take 1 + 1 + 3×4 = 14
     * bytes: false, true, 1, 64, -3.
     */
    private static BlockPos readPos(FriendlyByteBuf buf) {
        if (!buf.readBoolean()) return null;
        int x = buf.readInt();
        int y = buf.readInt();
        int z = buf.readInt();
        return new BlockPos(x, y, z);
    }

    public static void handle(SyncSelectionPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Runs only on the physical client through DistExecutor, after enqueueWork has moved it to
        // the main thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientSelectionCache.set(msg.pos1, msg.pos2)));
        ctx.setPacketHandled(true);
    }
}
