/*
 * Server-to-client packet with a string-to-string map: encode writes a count and then key/value
 * string pairs, decode rebuilds them into a HashMap, and handle passes that map to
 * ClientHudValues.update on the client.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientHudValues;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: the HUD values ("elId.text" etc.) that changed since the last send; "" marks a removed key. */
public class SyncHudValuesPacket {
    public final Map<String, String> values;

    public SyncHudValuesPacket(Map<String, String> values) {
        this.values = values;
    }

    public static void encode(SyncHudValuesPacket msg, FriendlyByteBuf buf) {
        // decode reads this count back with m_130242_ and uses it to bound its pair loop; for
        // example, two entries write 2, then key, value, key, value.
        buf.m_130130_(msg.values.size());
        for (var e : msg.values.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.m_130070_(e.getValue());
        }
    }

    public static SyncHudValuesPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // A HashMap does not keep the sender's entry order; a key that arrived twice would keep
        // its later value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < n; i++) {
            String k = buf.m_130277_();
            String v = buf.m_130277_();
            map.put(k, v);
        }
        return new SyncHudValuesPacket(map);
    }

    public static void handle(SyncHudValuesPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // unsafeRunWhenOn runs the inner supplier only on the physical client, inside the
        // main-thread work queued by enqueueWork.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHudValues.update(msg.values)));
        ctx.setPacketHandled(true);
    }
}
