// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.Host;

/**
 * Messages by id. Every send encodes the message (id byte, then its fields) into bytes and the
 * receiving side decodes a new message from those bytes before its handler runs. The one client
 * is the local player's: messages to other players are encoded, decoded and dropped.
 */
public class SimpleChannel {
    /** Largest payload a client may send / a server may send (as in vanilla). */
    public static final int MAX_TO_SERVER = 32767;
    public static final int MAX_TO_CLIENT = 1048576;

    private record Codec<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("SimpleChannel");

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byId = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() { return name; }

    /** (id, class, encoder, decoder, handler); real return type IndexedMessageCodec.MessageHandler<MSG> */
    public synchronized <MSG> void registerMessage(int id, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                                   Function<FriendlyByteBuf, MSG> decoder,
                                                   BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        if (id < 0 || id > 255) throw new IllegalArgumentException("Message id " + id + " out of range 0..255");
        if (byId.containsKey(id)) throw new IllegalArgumentException("Message id " + id + " already registered on " + name);
        if (byType.containsKey(type)) throw new IllegalArgumentException("Message " + type.getName() + " already registered on " + name);
        Codec<MSG> codec = new Codec<>(id, type, encoder, decoder, handler);
        byId.put(id, codec);
        byType.put(type, codec);
    }

    /** From the client to the server (sender: the local player's ServerPlayer). */
    public <MSG> void sendToServer(MSG message) {
        byte[] bytes = encode(message, MAX_TO_SERVER);
        ServerPlayer sender = Host.serverPlayer;
        if (Host.server == null || sender == null) {
            LOG.warn("No server to send {} to; dropped", message.getClass().getSimpleName());
            return;
        }
        deliver(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        PacketDistributor<?> d = target.getDistributor();
        if (d == PacketDistributor.SERVER) {
            sendToServer(message);
            return;
        }
        byte[] bytes = encode(message, MAX_TO_CLIENT);
        boolean toLocal;
        if (d == PacketDistributor.PLAYER) {
            Object player = target.getArg();
            if (player == null) throw new NullPointerException("PacketDistributor.PLAYER with a null player");
            toLocal = player == Host.serverPlayer;
        } else {
            toLocal = Host.serverPlayer != null;
        }
        if (toLocal && Host.clientReady) {
            deliver(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        } else {
            decode(new FriendlyByteBuf(bytes)); // checked, then dropped: no client of that player
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> byte[] encode(MSG message, int max) {
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name + " (not registered)");
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(codec.id());
        codec.encoder().accept(message, buf);
        byte[] bytes = buf.toByteArray();
        if (bytes.length > max) {
            throw new IllegalArgumentException("Payload may not be larger than " + max + " bytes (" + message.getClass().getSimpleName() + ": " + bytes.length + ")");
        }
        return bytes;
    }

    /** Reads the id byte, then the message; returns the codec and the message. */
    @SuppressWarnings("unchecked")
    private Map.Entry<Codec<Object>, Object> decode(FriendlyByteBuf buf) {
        int id = buf.readUnsignedByte();
        Codec<Object> codec = (Codec<Object>) byId.get(id);
        if (codec == null) throw new IllegalStateException("Received invalid discriminator byte " + id + " on channel " + name);
        Object msg = codec.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            LOG.warn("{} left {} bytes unread after decoding", codec.type().getSimpleName(), buf.readableBytes());
        }
        return Map.entry(codec, msg);
    }

    private static final java.util.ArrayDeque<Runnable> QUEUE = new java.util.ArrayDeque<>();
    private static boolean inFrame;

    /**
     * Stand-in: runs the work as one frame of the game's thread. A message sent meanwhile is handled after it, in
     * the order sent (as the real host hands received messages to the main thread later, never inside the send).
     */
    public static void standinFrame(Runnable work) {
        boolean outer = !inFrame;
        inFrame = true;
        try {
            try {
                work.run();
            } finally {
                for (Runnable r; (r = QUEUE.poll()) != null; ) r.run();
            }
        } finally {
            if (outer) inFrame = false;
        }
    }

    private void deliver(byte[] bytes, NetworkEvent.Context ctx) {
        Runnable handle = () -> {
            Map.Entry<Codec<Object>, Object> decoded = decode(new FriendlyByteBuf(bytes));
            decoded.getKey().handler().accept(decoded.getValue(), () -> ctx);
        };
        standinLater(handle);
    }

    /** Stand-in: what arrives from the other side (a message, a command packet) runs after the current frame, or now outside one. */
    public static void standinLater(Runnable work) {
        if (inFrame) QUEUE.add(work);
        else standinFrame(work);
    }
}
