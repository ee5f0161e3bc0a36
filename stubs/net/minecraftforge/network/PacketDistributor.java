// Stand-in for the host (Forge): not the real class.
package net.minecraftforge.network;

import java.util.function.Supplier;

/** Who a message goes to: one player, all players, or the server. */
public class PacketDistributor<T> {
    /**
     * Only three targets here; Forge defines more, such as DIMENSION.
     */
    public static final PacketDistributor<net.minecraft.server.level.ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER", true);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL", false);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("SERVER", false);

    private final String name;
    private final boolean needsArg;

    private PacketDistributor(String name, boolean needsArg) {
        this.name = name;
        this.needsArg = needsArg;
    }

    /**
     * Reads the supplier now; Forge reads it when sending.
     */
    public PacketTarget with(Supplier<T> arg) { return new PacketTarget(this, arg.get()); }

    public PacketTarget noArg() {
        if (needsArg) throw new IllegalStateException("PacketDistributor." + name + " needs an argument");
        return new PacketTarget(this, null);
    }

    @Override
    public String toString() { return name; }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object arg;

        PacketTarget(PacketDistributor<?> distributor, Object arg) {
            this.distributor = distributor;
            this.arg = arg;
        }

        public PacketDistributor<?> getDistributor() { return distributor; }
        public Object getArg() { return arg; }
    }
}
